// Stand-in for Epic Fight's RenderEngine: hands out the item renderer of each item.
package yesman.epicfight.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RenderEngine {
    private final Map<Item, RenderItemBase> itemRenderers = new ConcurrentHashMap<>();

    /** The renderer drawing this stack in a patched hand; null for an empty stack. */
    public RenderItemBase getItemRenderer(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        return itemRenderers.computeIfAbsent(stack.m_41720_(), item -> new RenderItemBase());
    }
}
