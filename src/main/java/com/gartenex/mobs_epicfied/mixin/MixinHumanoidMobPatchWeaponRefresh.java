package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.CombatDebugLog;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.ComboBehaviors;
import com.gartenex.mobs_epicfied.combat.DualWield;
import com.gartenex.mobs_epicfied.combat.MobComboState;
import com.gartenex.mobs_epicfied.combat.MobSupport;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;
import yesman.epicfight.world.entity.ai.goal.TargetChasingGoal;

/**
 * remap = false, so the method names and descriptors below are matched as written.
 */
@Mixin(value = HumanoidMobPatch.class, remap = false)
public abstract class MixinHumanoidMobPatchWeaponRefresh {

    /**
     * The loadout (weapon category + dual-wield) each mob's attack goals were last
     * built for. Weak keys, so the entry is freed with the patch.
     */
    private static final Map<HumanoidMobPatch<?>, Map.Entry<WeaponCategory, Boolean>> LAST_WEAPON =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Skips {@code initAI} for a supported, unmounted, untamed mob when it already has an
     * attack goal and its loadout is the one that goal was built for, so the running attack
     * goal and its combo state are kept.
     */
    @Inject(method = "initAI()V", at = @At("HEAD"), cancellable = true)
    private void mobsepicfied$skipRedundantInitAI(CallbackInfo ci) {
        // The cast through Object lets this mixin class refer to the patched instance as a
        // HumanoidMobPatch.
        HumanoidMobPatch<?> self = (HumanoidMobPatch<?>) (Object) this;
        PathfinderMob mob = self.getOriginal();
        // Tamed animals always run Epic Fight's initAI unchanged.
        if (mob instanceof TamableAnimal) return;
        if (mob.m_20202_() instanceof Mob) return; // mounted mobs are never skipped
        if (!MobSupport.isSupported(mob)) return;
        CapabilityItem holdingItem = self.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // An empty main hand is keyed as a null category, so bare hands count as a loadout of
        // their own. SimpleImmutableEntry compares null keys, so (null, false) equals (null,
        // false).
        WeaponCategory weaponCategory = holdingItem.isEmpty() ? null : holdingItem.getWeaponCategory();
        boolean dualWielding = DualWield.isDualWielding(self);
        Map.Entry<WeaponCategory, Boolean> weapon = new AbstractMap.SimpleImmutableEntry<>(weaponCategory, dualWielding);
        // Without an installed attack goal the skip never happens, so a matching loadout alone
        // can't leave the mob with no attack goal.
        boolean alreadyBuilt = mob.f_21345_.m_148105_().stream()
                .anyMatch(wrapped -> wrapped.m_26015_() instanceof AnimatedAttackGoal);
        // A patch with no entry yet gets null here, and equals(null) is false, so the first call
        // always runs. This method only reads LAST_WEAPON; it is written only in setAIAsInfantry.
        if (alreadyBuilt && weapon.equals(LAST_WEAPON.get(self))) {
            if (CombatDebugLog.isEnabled()) {
                CombatDebugLog.log(self, "initAI() SKIPPED -- loadout unchanged (" + weaponCategory
                        + ", dual=" + dualWielding + "), keeping the running attack goal and its combo state");
            }
            CombatStats.inc("ai.initSkipped");
            ci.cancel();
        }
    }

    /**
     * Skips the infantry AI rebuild while the loadout is unchanged and an attack goal is
     * already installed. Otherwise it records the new loadout, clears the mob's combo
     * progress and removes the old attack and chasing goals before Epic Fight rebuilds them.
     */
    @Inject(
            method = "setAIAsInfantry(Z)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void mobsepicfied$clearStaleAttackGoals(boolean holdingRangedWeapon, CallbackInfo ci) {
        HumanoidMobPatch<?> self = (HumanoidMobPatch<?>) (Object) this;
        PathfinderMob mob = self.getOriginal();
        if (mob instanceof TamableAnimal) return;
        if (!MobSupport.isSupported(mob)) return;
        GoalSelector selector = mob.f_21345_;
        CapabilityItem holdingItem = self.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        WeaponCategory weaponCategory = holdingItem.isEmpty() ? null : holdingItem.getWeaponCategory();
        // Dual-wielding is part of the key, so an off-hand change that keeps the main-hand
        // category still counts as a new loadout.
        boolean dualWielding = DualWield.isDualWielding(self);
        Map.Entry<WeaponCategory, Boolean> weapon = new AbstractMap.SimpleImmutableEntry<>(weaponCategory, dualWielding);
        boolean alreadyBuilt = selector.m_148105_().stream()
                .anyMatch(wrapped -> wrapped.m_26015_() instanceof AnimatedAttackGoal);
        // Same test as in initAI: an installed attack goal and a recorded loadout that equals the
        // current one.
        if (alreadyBuilt && weapon.equals(LAST_WEAPON.get(self))) {
            if (CombatDebugLog.isEnabled()) {
                CombatDebugLog.log(self, "setAIAsInfantry(ranged=" + holdingRangedWeapon
                        + ") SKIPPED -- weapon category unchanged (" + weaponCategory
                        + ", dual=" + dualWielding + "), avoiding a spurious cooldown/combo-state wipe");
            }
            CombatStats.inc("ai.rebuildSkipped");
            ci.cancel();
            return;
        }
        // Recorded before the rebuild, so the next call with the same loadout finds the new attack
        // goal and skips.
        LAST_WEAPON.put(self, weapon);
        // The attack goal is about to be rebuilt, so the mob's combo progress starts over.
        ComboBehaviors.clearProgress(MobComboState.of(self));
        CombatStats.inc("ai.rebuild");
        CombatDebugLog.log(self, "setAIAsInfantry(ranged=" + holdingRangedWeapon + ") -- rebuilding AI goals from scratch (weapon category now "
                + weaponCategory + ", dual=" + dualWielding + ")");
        // Collect first, then remove, so the goal set is not modified while it is iterated.
        List<Goal> stale = new ArrayList<>();
        for (WrappedGoal wrapped : selector.m_148105_()) {
            Goal goal = wrapped.m_26015_();
            // Only attack and chasing goals are removed; every other goal stays installed.
            if (goal instanceof AnimatedAttackGoal || goal instanceof TargetChasingGoal) {
                stale.add(goal);
            }
        }
        for (Goal goal : stale) {
            selector.m_25363_(goal);
        }
    }
}
