/*
 * Checks the dual spawn guard, which strips the off-hand spear from a zombie summoned with two
 * spears when it joins and again at a later recheck, while a loadout given by the mobs_epicfied
 * dual command is kept. Also checks that a piglin joining with an Epic Fight weapon gets its
 * golden version, with the stack's count and tag carried over, and that a vanilla weapon is left
 * alone.
 */
package com.gartenex.mobs_epicfied.hits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The dual spawn guard and the piglin's golden weapons. */
class SpawnGuardTest extends HitsBase {
    @Test
    void blockedDualLosesItsOffHandTwice() {
        Mob z = Host.summon("summon minecraft:zombie 0 64 2 epicfight:iron_spear epicfight:iron_spear");
        assertTrue(z.m_21206_().m_41619_(), "stripped on join");
        // The spear is given back after joining; 9 ticks on it is still held, so the recheck falls
        // between ticks 9 and 11.
        Host.run("item " + z.m_19879_() + " offhand epicfight:iron_spear", "tick 9");
        assertFalse(z.m_21206_().m_41619_());
        Host.run("tick 2");
        assertTrue(z.m_21206_().m_41619_(), "stripped again at the recheck");
        Mob kept = Host.summon("/mobs_epicfied dual spear iron minecraft:zombie 3 64 3");
        Host.run("tick 12");
        // 12 ticks cover the recheck, yet the command's spear stays.
        assertEquals("epicfight:iron_spear", id(kept.m_21206_()), "a command loadout is kept");
    }

    @Test
    void piglinGetsTheGoldenWeapon() {
        // Built by hand rather than summoned so the dagger can carry a count of 2 and its own tag
        // before the piglin enters the level.
        Mob piglin = (Mob) EntityType.byId(new ResourceLocation("minecraft:piglin")).m_20615_(Host.server().level);
        piglin.m_7678_(0, 64, 2, 0, 0);
        ItemStack dagger = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("epicfight:iron_dagger")), 2);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("owner", "hits");
        dagger.m_41751_(tag);
        piglin.m_8061_(EquipmentSlot.MAINHAND, dagger);
        Host.server().level.m_7967_(piglin);
        assertEquals("epicfight:golden_dagger", id(piglin.m_21205_()));
        assertEquals(2, piglin.m_21205_().m_41613_());
        // The very same tag object ends up on the golden dagger.
        assertSame(tag, piglin.m_21205_().m_41783_());
        Mob plain = Host.summon("summon minecraft:piglin 1 64 2 minecraft:iron_sword");
        assertEquals("minecraft:iron_sword", id(plain.m_21205_()), "not an Epic Fight item");
    }

    static String id(ItemStack stack) {
        // String.valueOf turns a null key into "null".
        return String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }
}
