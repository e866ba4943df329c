// Stand-in for Minecraft's BowItem: a ranged weapon (no melee modifiers).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties.m_41503_(384));
    }
}
