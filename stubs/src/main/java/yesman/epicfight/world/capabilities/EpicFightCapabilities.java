// Stand-in for Epic Fight's EpicFightCapabilities: finds an entity's patch and an item's capability.
package yesman.epicfight.world.capabilities;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class EpicFightCapabilities {
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = Collections.synchronizedMap(new WeakHashMap<>());

    private EpicFightCapabilities() {}

    /** The entity's patch when it has one of the given type, else null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity == null) return null;
        LivingEntityPatch<?> patch = PATCHES.get(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    /** Attaches a patch to an entity (done when the entity joins the level). */
    public static void attach(Entity entity, LivingEntityPatch<?> patch) {
        PATCHES.put(entity, patch);
    }

    /** The capability of the stack's item; EMPTY for empty stacks and items that are no weapon. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return stack == null || stack.m_41619_() ? CapabilityItem.EMPTY : CapabilityItem.of(stack.m_41720_());
    }
}
