package com.gartenex.mobs_epicfied.event;

import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;
import com.gartenex.mobs_epicfied.combat.DualWield;
import com.gartenex.mobs_epicfied.combat.MobSupport;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * When an armed piglin enters the world, swap its main-hand Epic Fight weapon to the same
 * weapon at {@code golden_} tier.
 *
 * <p>Scope: only {@code epicfight:<tier>_<weapon>} main-hand weapons are swapped; fists,
 * non-Epic Fight items and untiered Epic Fight items are left alone. Mobs summoned with a
 * command loadout are skipped.
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class PiglinWeaponTierHandler {

    /**
     * "golden_" is left out on purpose, so golden weapons never match and are left as they are. No
     * prefix is a prefix of another, so at most one can match.
     */
    private static final List<String> TIER_PREFIXES = List.of(
            "wooden_", "stone_", "iron_", "diamond_", "netherite_");

    private PiglinWeaponTierHandler() {
    }

    /**
     * LOWEST priority means this sees the main hand after every higher-priority join handler has
     * run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!MobsEpicfiedConfig.PIGLIN_GOLD_WEAPONS_ONLY.get()) {
            return;
        }
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof AbstractPiglin piglin) || !MobSupport.isSupported(piglin)) {
            return;
        }
        ItemStack stack = piglin.m_21205_();
        if (stack.m_41619_()) {
            return;
        }
        // Command-summoned loadouts are kept as given.
        if (DualWield.hasCommandLoadout(piglin)) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !"epicfight".equals(id.m_135827_())) {
            return; // not an Epic Fight item: leave it alone
        }
        String path = id.m_135815_();
        for (String prefix : TIER_PREFIXES) {
            if (!path.startsWith(prefix)) {
                continue;
            }
            // Only the tier prefix is replaced. For example, epicfight:iron_dagger becomes
            // epicfight:golden_dagger.
            String goldPath = "golden_" + path.substring(prefix.length());
            Item goldItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("epicfight", goldPath));
            if (goldItem == null || goldItem == Items.f_41852_) {
                return; // no gold variant: leave untouched
            }
            // The stack count and NBT are carried over, so only the item itself changes.
            ItemStack goldStack = new ItemStack(goldItem, stack.m_41613_());
            goldStack.m_41751_(stack.m_41783_()); // keep the original stack's NBT
            piglin.m_8061_(EquipmentSlot.MAINHAND, goldStack);
            // The first matching prefix ends the handler, so a weapon is swapped at most once per
            // join.
            return;
        }
        // non-tiered epicfight item: leave untouched
    }
}
