package com.gartenex.mobs_epicfied.event;

import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;
import com.gartenex.mobs_epicfied.combat.CombatDebugLog;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.DelayedTasks;
import com.gartenex.mobs_epicfied.combat.DualWield;
import com.gartenex.mobs_epicfied.combat.MobSupport;
import com.gartenex.mobs_epicfied.combat.MobsEpicfiedCombatBehaviors;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Strips the offhand of a mob that joins the level holding the same blocked weapon category in
 * both hands. Mobs with an Epic Fight humanoid patch are checked once more a few ticks later.
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class DualWieldSpawnGuard {

    private static final int RECHECK_TICKS = 10;

    private DualWieldSpawnGuard() {}

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        // Client-side joins are ignored, so equipment is changed only on the server side.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        stripBlockedDual(mob, "join");
        // Second look once the loadout has settled, if the mob is still alive and in the level.
        if (EpicFightCapabilities.getEntityPatch(mob, HumanoidMobPatch.class) != null) {
            // The recheck runs RECHECK_TICKS (10) ticks later and can strip an offhand that was
            // equipped after the join.
            DelayedTasks.schedule(() -> {
                if (mob.m_6084_() && !mob.m_213877_()) {
                    stripBlockedDual(mob, "recheck");
                }
            }, RECHECK_TICKS);
        }
    }

    /** Strips the offhand when both hands hold the same blocked category; command loadouts
     *  are left alone. Shared by the join check and the recheck. */
    private static void stripBlockedDual(Mob mob, String phase) {
        if (!MobSupport.isSupported(mob)) return;
        ItemStack main = mob.m_21205_();
        ItemStack off = mob.m_21206_();
        // If either hand is empty there is no pair, so nothing is stripped.
        if (main.m_41619_() || off.m_41619_()) return;
        if (DualWield.hasCommandLoadout(mob)) return;

        CapabilityItem mainCap = EpicFightCapabilities.getItemStackCapability(main);
        CapabilityItem offCap = EpicFightCapabilities.getItemStackCapability(off);
        // An item without an Epic Fight capability is left untouched.
        if (mainCap == null || offCap == null) return;
        WeaponCategory category = mainCap.getWeaponCategory();
        // Both hands must report the same category. Mixed categories and a null category pass
        // through.
        if (category == null || category != offCap.getWeaponCategory()) return;
        if (!isBlocked(category)) return;

        mob.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        // For example, "dual.blockedStripped.<category>" on join and
        // "dual.blockedStripped.<category>.late" on the recheck, so the two counts stay separate.
        String key = "dual.blockedStripped." + category
                + ("join".equals(phase) ? "" : ".late");
        CombatStats.inc(key);
        CombatDebugLog.logEntity(mob, "dual " + category + " is blocked (" + phase
                + ") -- offhand " + off.m_41720_() + " cleared, mob keeps its main-hand " + main.m_41720_());
    }

    /** A dual category is blocked if it is on the config blocklist, or if it is a supported
     *  category that has no dual builder. */
    private static boolean isBlocked(WeaponCategory category) {
        String name = category.toString();
        for (String blocked : MobsEpicfiedConfig.DUAL_BLOCKED_CATEGORIES.get()) {
            // Matching ignores case and surrounding spaces. " greatsword " matches a category that
            // prints as GREATSWORD.
            if (name.equalsIgnoreCase(blocked.trim())) return true;
        }
        // An unsupported category that is not on the blocklist is never blocked.
        return MobsEpicfiedCombatBehaviors.isSupportedWeaponCategory(category)
                && MobsEpicfiedCombatBehaviors.dualBuilderFor(category) == null;
    }
}
