/*
 * Hooks Epic Fight's vindicator patch so that armed vindicators show ordinary weapon motions
 * instead of the angry and chase poses, and can optionally use plain humanoid idle and walk
 * animations. After each motion update, weaponMotions may rewrite the living motion first; then,
 * if the calm-pose setting is on, the composite motion is copied from it, and finally the guard
 * runs. Both hooks catch any Throwable and log it, so a failure skips the pose change without
 * breaking the mob.
 */
package com.gartenex.mobs_epicfied.mixin;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.MobSupport;
import com.gartenex.mobs_epicfied.combat.VindicatorCalmPoseGuard;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.InteractionHand;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.mob.VindicatorPatch;

@Mixin(value = VindicatorPatch.class, remap = false)
public abstract class MixinVindicatorPatchIdle {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * One-shot flags shared by all vindicators, so each info line is logged at most once per
     * process; compareAndSet keeps this true even when several threads race.
     */
    private static final AtomicBoolean REPORTED_IDLE = new AtomicBoolean(false);
    private static final AtomicBoolean REPORTED_RUN = new AtomicBoolean(false);
    private static final AtomicBoolean DEFAULTS_REPORTED = new AtomicBoolean(false);

    /**
     * require = 0 lets the game load even if this target method cannot be found.
     */
    @Inject(method = "updateMotion(Z)V", at = @At("RETURN"), require = 0)
    private void mobsepicfied$weaponMotionsInsteadOfAngryPoses(boolean considerInaction,
                                                               CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not statically a
        // HumanoidMobPatch.
        HumanoidMobPatch<?> self = (HumanoidMobPatch<?>) (Object) this;
        try {
            weaponMotions(self);
            // Keep the composite motion in sync with the current living motion.
            if (MobsEpicfiedConfig.VINDICATOR_CALM_POSE.get()) {
                // This runs after weaponMotions, so a swapped IDLE or RUN also reaches the
                // composite motion.
                self.currentCompositeMotion = self.currentLivingMotion;
            }
            VindicatorCalmPoseGuard.check(self);
        } catch (Throwable t) {
            LOGGER.warn("mobs_epicfied: vindicator pose handling skipped: {}", t.toString());
        }
    }

    @Inject(method = "initAnimator(Lyesman/epicfight/api/animation/Animator;)V", at = @At("RETURN"), require = 0)
    private void mobsepicfied$plainDefaultIdleWalk(Animator animator, CallbackInfo ci) {
        try {
            // With the setting off, Epic Fight's own idle and walk animations stay registered.
            if (!MobsEpicfiedConfig.VINDICATOR_CALM_POSE.get()) return;
            animator.addLivingAnimation(LivingMotions.IDLE, Animations.BIPED_IDLE);
            animator.addLivingAnimation(LivingMotions.WALK, Animations.BIPED_WALK);
            if (DEFAULTS_REPORTED.compareAndSet(false, true)) {
                LOGGER.info("mobs_epicfied: [pose] vindicator default idle/walk = plain humanoid instead of arms-crossed illager (initAnimator hook APPLIED, {} side)",
                        animator.getClass().getSimpleName());
            }
        } catch (Throwable t) {
            LOGGER.warn("mobs_epicfied: [pose] vindicator default idle/walk swap skipped: {}", t.toString());
        }
    }

    private static void weaponMotions(HumanoidMobPatch<?> self) {
        LivingMotion current = self.currentLivingMotion;
        // For example, ANGRY with weapon idle enabled gives idle=true; CHASE with weapon run
        // disabled keeps the original motion.
        boolean idle = current == LivingMotions.ANGRY && MobsEpicfiedConfig.VINDICATOR_WEAPON_IDLE.get();
        boolean run = current == LivingMotions.CHASE && MobsEpicfiedConfig.VINDICATOR_WEAPON_RUN.get();
        if (!idle && !run) return;
        // An empty main hand keeps the original angry or chase pose.
        if (self.getHoldingItemCapability(InteractionHand.MAIN_HAND).isEmpty()) return;
        if (!MobSupport.isSupported(self.getOriginal())) return;
        // RUN is used only if the animator has a RUN animation registered; otherwise CHASE is left
        // in place.
        if (run && !self.getAnimator().getLivingAnimations().containsKey(LivingMotions.RUN)) return;
        self.currentLivingMotion = idle ? LivingMotions.IDLE : LivingMotions.RUN;
        CombatStats.inc(idle ? "living.vindicatorWeaponIdle" : "living.vindicatorWeaponRun");
        // Idle and run each have their own flag, so each kind is reported separately.
        AtomicBoolean reported = idle ? REPORTED_IDLE : REPORTED_RUN;
        if (reported.compareAndSet(false, true)) {
            LOGGER.info("mobs_epicfied: vindicator {} -- Epic Fight's {} pose is replaced by "
                            + "the held weapon's {} (first seen on {} holding {})",
                    idle ? "idle" : "run",
                    idle ? "ANGRY (axe raised)" : "CHASE",
                    idle ? "idle" : "run",
                    self.getOriginal().m_6095_().m_147048_(),
                    self.getOriginal().m_21205_().m_41720_());
        }
    }
}
