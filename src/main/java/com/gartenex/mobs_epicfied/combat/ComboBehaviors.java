package com.gartenex.mobs_epicfied.combat;

import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import java.util.List;
import java.util.Random;
import java.util.function.DoubleSupplier;
import java.util.function.Predicate;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;

/**
 * Mob auto-attack combo logic: the combo state machine and its animation
 * playback.
 *
 * <ul>
 *   <li>hit 1 is gated behind a caller-supplied start condition and the
 *       rest period between cycles,</li>
 *   <li>up to two bonus <b>extension</b> hits may follow the base combo, each
 *       rolled as a normal auto, an airslash hop or a dash, and</li>
 *   <li>if the target moves out of combo range mid-combo, the mob can
 *       <b>pause</b> and chase instead of resetting, resuming the remaining
 *       hits once back in range.</li>
 * </ul>
 */
public final class ComboBehaviors {

    private static final Random RANDOM = new Random();
    /** Chance that a continuing combo hit is substituted with a dash/jump. */
    private static final float SUBSTITUTION_CHANCE = 0.1f;
    /** Upward velocity set for jump-type combo moves. */
    private static final double JUMP_IMPULSE = 0.35D;
    /** Horizontal impulse (blocks/tick) for world-moving combo moves. */
    private static final double DASH_IMPULSE = 0.5D;
    /** Ticks the jump impulse is re-asserted for (see hopAndPlay). */
    private static final int HOP_REASSERT_TICKS = 3;
    /** Minimum net rise over the hop window; below it the hop impulse is re-applied. */
    private static final double HOP_MIN_RISE = 0.15D;
    /** Ticks after a special move before a combo may start. */
    private static final int SKILL_TO_COMBO_GAP_TICKS = 6;
    /** Ticks after a big stun during which the mob refuses to act at all. */
    private static final int BIG_STUN_LOCKOUT_TICKS = 110;
    /** Ticks since the last combo advance during which the combo still counts as active. */
    private static final int COMBO_ACTIVE_WINDOW_TICKS = 40;

    private ComboBehaviors() {}

    /** Whether enough ticks have passed since the last special move for a combo to start. */
    static boolean pastSkillGap(HumanoidMobPatch<?> mobpatch) {
        MobComboState st = MobComboState.of(mobpatch);
        // MIN_VALUE means "never". Returning early avoids overflowing the subtraction below.
        if (st.lastSkillUseTick == Integer.MIN_VALUE) return true;
        PathfinderMob mob = mobpatch.getOriginal();
        return mob.f_19797_ - st.lastSkillUseTick >= SKILL_TO_COMBO_GAP_TICKS;
    }


    /** No combo hit advanced within the active window. */
    static boolean comboNotActive(HumanoidMobPatch<?> mobpatch) {
        MobComboState st = MobComboState.of(mobpatch);
        // The same MIN_VALUE sentinel as in pastSkillGap, for the same reason.
        if (st.lastComboAdvanceTick == Integer.MIN_VALUE) return true;
        PathfinderMob mob = mobpatch.getOriginal();
        return mob.f_19797_ - st.lastComboAdvanceTick > COMBO_ACTIVE_WINDOW_TICKS;
    }

    static boolean skillNotInProgress(HumanoidMobPatch<?> mobpatch) {
        return !MobComboState.of(mobpatch).skillInProgress;
    }

    /**
     * Whether the mob may swing at all this instant: not while playing a
     * defense motion, not while hurt or knocked down, not while groggy, and
     * not within the lockout after a big stun.
     */
    static boolean canAct(HumanoidMobPatch<?> mobpatch) {
        if (DefenseMotion.isPlayingDefense(mobpatch)) {
            CombatStats.inc("combo.heldForDefenseMotion");
            return false;
        }
        // A null state is allowed and doesn't block acting.
        EntityState es = mobpatch.getEntityState();
        if (es != null && (es.hurt() || es.knockDown())) {
            if (CombatDebugLog.isEnabled()) {
                CombatDebugLog.log(mobpatch, "canAct() = false (hurt=" + es.hurt()
                    + ", knockDown=" + es.knockDown() + ")");
            }
            return false;
        }
        if (CombatEvolutionCompat.isGroggy(mobpatch)) return false;
        MobComboState st = MobComboState.of(mobpatch);
        // The same MIN_VALUE sentinel, checked before subtracting.
        if (st.lastBigStunTick != Integer.MIN_VALUE) {
            PathfinderMob mob = mobpatch.getOriginal();
            if (mob.f_19797_ - st.lastBigStunTick < BIG_STUN_LOCKOUT_TICKS) {
                if (CombatDebugLog.isEnabled()) {
                    CombatDebugLog.log(mobpatch, "canAct() = false (bigStunLockout, "
                        + (BIG_STUN_LOCKOUT_TICKS - (mob.f_19797_ - st.lastBigStunTick)) + "t remaining)");
                }
                return false;
            }
        }
        return true;
    }

    /** Distance from the mob to its current target, or MAX_VALUE when it has none. */
    private static double distanceToTarget(HumanoidMobPatch<?> mobpatch) {
        PathfinderMob mob = mobpatch.getOriginal();
        LivingEntity target = mob.m_5448_();
        // MAX_VALUE is the "no target" sentinel that stepAllowed checks for.
        return target == null ? Double.MAX_VALUE : mob.m_20270_(target);
    }

    public static boolean inDistance(HumanoidMobPatch<?> mobpatch, double min, DoubleSupplier max) {
        double dist = distanceToTarget(mobpatch);
        // Both bounds are inclusive.
        return dist >= min && dist <= max.getAsDouble();
    }

    public static boolean inDistance(HumanoidMobPatch<?> mobpatch, DoubleSupplier min, DoubleSupplier max) {
        double dist = distanceToTarget(mobpatch);
        return dist >= min.getAsDouble() && dist <= max.getAsDouble();
    }

    /**
     * Jump attack: applies the upward impulse around the synchronized play,
     * then for the next few ticks re-applies it whenever the mob has neither
     * risen enough nor is still moving upward.
     */
    private static void hopAndPlay(HumanoidMobPatch<?> mobpatch,
                                   AnimationManager.AnimationAccessor<? extends StaticAnimation> hopAnim) {
        PathfinderMob mob = mobpatch.getOriginal();
        double startY = mob.m_20186_();
        // The impulse is applied on both sides of the play call so it is in place after the call,
        // whatever the call does to motion.
        applyHop(mob);
        mobpatch.playAnimationSynchronized(hopAnim, 0.0F);
        applyHop(mob);
        // The rise is checked again on each of the next three ticks.
        for (int delay = 1; delay <= HOP_REASSERT_TICKS; delay++) {
            final int tick = delay;
            DelayedTasks.schedule(() -> {
                if (!mob.m_6084_() || mob.m_213877_()) return;
                // Treated as stuck when the mob has risen less than 0.15 and is rising slower than
                // 0.1.
                boolean stuck = (mob.m_20186_() - startY) < HOP_MIN_RISE
                        && mob.m_20184_().f_82480_ < 0.1D;
                if (stuck) { applyHop(mob); CombatStats.inc("combo.hopReasserted"); }
                CombatDebugLog.logEntity(mob, "hop +" + tick + "t: dy="
                    + String.format("%.2f", mob.m_20186_() - startY)
                    + " vy=" + String.format("%.2f", mob.m_20184_().f_82480_)
                    + (stuck ? " (re-applied)" : ""));
            }, delay);
        }
    }

    private static void applyHop(PathfinderMob mob) {
        Vec3 v = mob.m_20184_();
        // Replaces the vertical velocity with JUMP_IMPULSE and keeps the other two components.
        mob.m_20334_(v.f_82479_, JUMP_IMPULSE, v.f_82481_);
        mob.m_6853_(false);
    }

    /** Whether bonus hit {@code hit} (1 or 2, counting from the first bonus hit)
     *  extends the combo. Rolled lazily and cached per attack cycle. */
    private static boolean extensionRolled(HumanoidMobPatch<?> mobpatch, int hit) {
        if (!MobsEpicfiedConfig.COMBO_EXT_ENABLED.get()) return false;
        MobComboState st = MobComboState.of(mobpatch);
        // An unrolled first extension (-1) also fails here, so hit 2 can never be rolled before
        // hit 1.
        if (hit == 2 && st.extension1 != 1) return false; // hit 2 needs hit 1 to have extended
        int roll = hit == 1 ? st.extension1 : st.extension2;
        // -1 marks "not rolled yet". Caching the roll keeps repeated gate checks within one cycle
        // from re-rolling.
        if (roll < 0) {
            roll = RANDOM.nextDouble() < MobsEpicfiedConfig.COMBO_EXT_CHANCE.get() ? 1 : 0;
            if (hit == 1) st.extension1 = roll; else st.extension2 = roll;
        }
        return roll == 1;
    }

    /**
     * Length in ticks of the currently playing clip at the mob's attack speed;
     * 20 when it can't be determined.
     */
    private static int currentClipTicks(HumanoidMobPatch<?> mobpatch) {
        try {
            AnimationPlayer player = mobpatch.getAnimator() == null ? null
                : mobpatch.getAnimator().getPlayerFor(null);
            // 20 ticks is the default when nothing is playing.
            if (player == null || player.isEmpty()) return 20;
            // A failed cast or empty lookup ends up in the catch below and gives the 20-tick
            // default.
            StaticAnimation current = (StaticAnimation) player.getRealAnimation().get();
            Double factor = MobAttackSpeeds.compute(mobpatch, current);
            // The 0.1 floor bounds the division. Example: 0.8 s at speed 1.25 gives 12.8, which
            // rounds up to 13 ticks.
            double speed = factor == null ? 1.0D : Math.max(0.1D, factor);
            return (int) Math.ceil(current.getTotalTime() / speed * 20.0D);
        } catch (RuntimeException e) {
            return 20;
        }
    }

    /**
     * Starts the per-tick chase loop for a paused combo. The loop stops (and
     * clears the pause flag) once the mob is back in resume range, the target
     * is gone, resuming is disabled, or the grace period has expired.
     */
    private static void startPauseChase(HumanoidMobPatch<?> mobpatch, DoubleSupplier maxDist) {
        MobComboState st = MobComboState.of(mobpatch);
        // This keeps at most one chase loop per mob; the flag is cleared only when the loop exits.
        if (st.pauseChaseActive) return; // a loop is already running; it re-reads state each tick
        st.pauseChaseActive = true;
        st.pauseChaseReadyTicks = 0;
        DelayedTasks.schedule(() -> pauseChaseTick(mobpatch, maxDist), 1);
    }

    /** Turn the mob toward a flat, normalized direction, at most 40 degrees per call. */
    private static void faceDirection(HumanoidMobPatch<?> mobpatch, Vec3 flatDir) {
        PathfinderMob mob = mobpatch.getOriginal();
        // Radians are converted to degrees, then shifted by 90 degrees.
        float targetYRot = (float) (Mth.m_14136_(flatDir.f_82481_, flatDir.f_82479_) * (180D / Math.PI)) - 90.0F;
        // The turn is capped at 40 degrees per call, so a half turn takes 5 calls.
        float curYRot = Mth.m_14148_(mob.m_146908_(), targetYRot, 40.0F);
        // The same angle is written to the patch and to each of the mob's rotation values so none
        // of them is left behind.
        mobpatch.setYRot(curYRot);
        mob.m_146922_(curYRot);
        mob.f_20883_ = curYRot;
        mob.m_5616_(curYRot);
    }

    private static void pauseChaseTick(HumanoidMobPatch<?> mobpatch, DoubleSupplier maxDist) {
        MobComboState st = MobComboState.of(mobpatch);
        PathfinderMob mob = mobpatch.getOriginal();
        LivingEntity target = mob.m_5448_();
        // The grace window is measured from the last combo advance. Example: 2.0 s gives 40 ticks.
        boolean graceOk = mob.m_6084_() && !mob.m_213877_() && st.progress > 0
            && MobsEpicfiedConfig.COMBO_RESUME_ENABLED.get()
            && target != null && target.m_6084_()
            && (mob.f_19797_ - st.lastComboAdvanceTick) <= Math.round(
                MobsEpicfiedConfig.COMBO_GRACE_SECONDS.get() * 20.0);
        if (graceOk) {
            double pauseRange = Math.max(0.0D,
                maxDist.getAsDouble() - MobsEpicfiedConfig.COMBO_RESUME_DISTANCE_OFFSET.get());
            // This uses the same shrunken range as the resume check in stepAllowed, so the loop
            // stops at the distance where slot 0 resumes.
            graceOk = mob.m_20270_(target) > pauseRange;
        }
        if (!graceOk) {
            st.pauseChaseActive = false;
            return;
        }

        // Count consecutive ticks in which the mob is able to act.
        EntityState entityState = mobpatch.getEntityState();
        boolean helpless = entityState != null && (entityState.hurt() || entityState.knockDown());
        if (!helpless && (entityState == null || entityState.canBasicAttack())) {
            st.pauseChaseReadyTicks++;
        } else {
            st.pauseChaseReadyTicks = 0;
        }
        int needTicks = (int) Math.round(MobsEpicfiedConfig.COMBO_RESUME_EARLY_CHASE_DELAY.get() * 20.0D);
        // The mob turns after one ready tick but walks only after needTicks. Example: a 0.5 s
        // delay gives 10 ticks.
        if (st.pauseChaseReadyTicks >= 1 && !DefenseMotion.isPlayingDefense(mobpatch)) {
            Vec3 toTarget = target.m_20182_().m_82546_(mob.m_20182_());
            Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
            // This skips normalizing a near-zero vector, which happens when the target is almost
            // straight above or below.
            if (flat.m_82556_() > 1.0E-6D) {
                flat = flat.m_82541_();
                faceDirection(mobpatch, flat);
            }
            // Early chase: once ready long enough, walk toward the target at reduced speed.
            if (st.pauseChaseReadyTicks >= needTicks && flat.m_82556_() > 1.0E-6D) {
                double slow = mob.m_21133_(Attributes.f_22279_)
                    * MobsEpicfiedConfig.COMBO_RESUME_EARLY_CHASE_SPEED.get();
                // Only top up horizontal speed, keeping the current vertical velocity.
                Vec3 cur = mob.m_20184_();
                // Velocity is set only when horizontal speed is below the slow speed, so faster
                // movement is never cut down.
                if (Math.hypot(cur.f_82479_, cur.f_82481_) < slow) {
                    mob.m_20334_(flat.f_82479_ * slow, cur.f_82480_, flat.f_82481_ * slow);
                }
                // Pathing is throttled to every 4th tick, as in chaseTarget.
                if (mob.f_19797_ % 4 == 0) mob.m_21573_().m_5624_(target, 1.0D);
                CombatStats.inc("combo.earlyChaseTicks");
            }
        }
        // The loop reschedules itself every tick and ends only through the early return above.
        DelayedTasks.schedule(() -> pauseChaseTick(mobpatch, maxDist), 0);
    }

    /**
     * Drives the mob toward the target, throttled to every 4th tick so the
     * navigator isn't rebuilt constantly.
     */
    private static void chaseTarget(HumanoidMobPatch<?> mobpatch) {
        PathfinderMob mob = mobpatch.getOriginal();
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        if (mob.f_19797_ % 4 == 0) {
            mob.m_21573_().m_5624_(target, 1.0D);
        }
    }

    private static void finishCycle(MobComboState st, int fromTick) {
        st.progress = 0;
        // Seconds are converted to ticks. Example: 1.5 s gives 30 ticks.
        st.restUntilTick = fromTick + (int) Math.round(MobsEpicfiedConfig.COMBO_REST_SECONDS.get() * 20.0D);
    }

    /** Resets combo progress so the next step starts at hit 1. */
    public static void clearProgress(MobComboState st) {
        st.progress = 0;
    }

    /**
     * Gate for the combo step at {@code slot}. Slot 0 starts (or resumes) the
     * series behind {@code startCondition}; later slots continue the combo
     * while it is in progress and the target stays within range.
     */
    private static boolean stepAllowed(HumanoidMobPatch<?> mobpatch, int slot, int normalCount, int total,
                                       DoubleSupplier maxDist, Predicate<HumanoidMobPatch<?>> startCondition) {
        MobComboState st = MobComboState.of(mobpatch);
        int now = mobpatch.getOriginal().f_19797_;
        double dist = distanceToTarget(mobpatch);
        if (dist == Double.MAX_VALUE) {
            return false;
        }
        double max = maxDist.getAsDouble();
        if (slot == 0) {
            // Hit 1 waits for the skill gap, no skill in progress, and canAct.
            if (!pastSkillGap(mobpatch) || !skillNotInProgress(mobpatch) || !canAct(mobpatch)) {
                return false;
            }
            if (st.progress > 0) {
                // Example: 2.0 grace seconds gives 40 ticks since the last advance.
                boolean graceExpired = (now - st.lastComboAdvanceTick)
                    > Math.round(MobsEpicfiedConfig.COMBO_GRACE_SECONDS.get() * 20.0);
                if (graceExpired || !MobsEpicfiedConfig.COMBO_RESUME_ENABLED.get()
                        || st.progress >= total) clearProgress(st);
            }
            if (!startCondition.test(mobpatch)) return false;
            // A fresh cycle needs both the rest period to be over and the target to be within the
            // full max range.
            if (st.progress == 0) return now >= st.restUntilTick && dist <= max;
            // Paused mid-combo: resume only once the target is inside a slightly
            // shrunken range, otherwise keep chasing.
            if (dist <= Math.max(0.0D, max - MobsEpicfiedConfig.COMBO_RESUME_DISTANCE_OFFSET.get())) return true;
            chaseTarget(mobpatch);
            return false;
        }
        int step = st.progress;
        if (step > 0 && step < total) {
            // A defense motion holds the combo without ending the cycle.
            if (DefenseMotion.isPlayingDefense(mobpatch)) return false;
            // Hits past the base combo only play if their extension roll succeeds.
            if (step >= normalCount && !extensionRolled(mobpatch, step - normalCount + 1)) {
                finishCycle(st, Math.max(now, st.lastHitEndTick));
                return false;
            }
            if (dist > max) {
                // Without resume the cycle ends; with it, the combo pauses and the mob chases.
                if (!MobsEpicfiedConfig.COMBO_RESUME_ENABLED.get()) {
                    // The rest starts no earlier than the end of the hit still playing, so leaving
                    // range early doesn't shorten it.
                    finishCycle(st, Math.max(now, st.lastHitEndTick));
                } else {
                    chaseTarget(mobpatch);
                    CombatDebugLog.log(mobpatch, "combo paused at hit " + step
                        + " (target " + String.format("%.1f", dist) + " away > " + max + ")");
                    CombatStats.inc("combo.paused");
                    startPauseChase(mobpatch, maxDist);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /** Plays the next combo hit, advancing {@code progress}. */
    private static void playStep(HumanoidMobPatch<?> mobpatch,
                                 List<? extends AnimationManager.AnimationAccessor<? extends StaticAnimation>> combo,
                                 AnimationManager.AnimationAccessor<? extends StaticAnimation> dashAnim,
                                 AnimationManager.AnimationAccessor<? extends StaticAnimation> jumpAnim,
                                 boolean jumpFinal, int substitutableEnd, int normalCount, int total) {
        MobComboState st = MobComboState.of(mobpatch);
        PathfinderMob mob = mobpatch.getOriginal();
        int now = mob.f_19797_;
        int step = st.progress;
        // An out-of-range progress is treated as a fresh hit 1, which also re-rolls the extensions
        // below.
        if (step < 0 || step >= total) step = 0;
        st.lastComboAdvanceTick = now;
        st.progress = step + 1;
        // Hit 1 resets all per-cycle state, so extensions and the substitution are decided again.
        if (step == 0) {
            st.usedSubstitutionThisCycle = false;
            st.lastHitWasSubstitution = false;
            // A fresh cycle re-rolls its extensions and restarts the normal rotation.
            st.extension1 = -1;
            st.extension2 = -1;
            st.extensionNormalsPlayed = 0;
            CombatStats.inc("combo.hit1");
            CombatDebugLog.logAnim(mobpatch, "combo hit1", combo.get(0));
            mobpatch.playAnimationSynchronized(combo.get(0), 0.0F);
        } else if (step < combo.size()) {
            // Only hits from substitutableEnd on may be swapped for a dash/jump.
            AnimationManager.AnimationAccessor<? extends StaticAnimation> normal = combo.get(step);
            if (step >= substitutableEnd) {
                playSubstitutable(mobpatch, st, normal, dashAnim, jumpAnim);
            } else {
                st.lastHitWasSubstitution = false;
                CombatStats.inc("combo.hit");
                CombatDebugLog.logAnim(mobpatch, "combo hit", normal);
                mobpatch.playAnimationSynchronized(normal, 0.0F);
            }
        } else if (step == combo.size() && jumpFinal) {
            playFinisher(mobpatch, dashAnim, jumpAnim);
        } else {
            // Turns progress into the extension number: with normalCount 4, progress 4 gives hit 1
            // and progress 5 gives hit 2.
            playExtension(mobpatch, st, step - normalCount + 1, combo, dashAnim, jumpAnim);
        }
        // Estimated tick at which the just-started hit finishes.
        st.lastHitEndTick = now + currentClipTicks(mobpatch);

        // The rest period is counted from the estimated end of the last hit, not from when it
        // started. Example: end at tick 1000 with 1.5 s of rest gives restUntilTick 1030.
        if (st.progress >= total) finishCycle(st, st.lastHitEndTick);
    }

    /** Continuing combo hit inside the substitutable middle: a 10% RNG swap
     *  for a dash or jump, single use per cycle. */
    private static void playSubstitutable(HumanoidMobPatch<?> mobpatch, MobComboState st,
                                          AnimationManager.AnimationAccessor<? extends StaticAnimation> normal,
                                          AnimationManager.AnimationAccessor<? extends StaticAnimation> dashAnim,
                                          AnimationManager.AnimationAccessor<? extends StaticAnimation> jumpAnim) {
        // Needs both animations, and never lets two substitutions play back to back.
        boolean canSubstitute = !st.usedSubstitutionThisCycle && !st.lastHitWasSubstitution
                && dashAnim != null && jumpAnim != null;
        PathfinderMob mob = mobpatch.getOriginal();
        // A 10% chance, once per cycle, then 50/50 between jump and dash.
        if (canSubstitute && RANDOM.nextFloat() < SUBSTITUTION_CHANCE) {
            st.usedSubstitutionThisCycle = true;
            st.lastHitWasSubstitution = true;
            if (RANDOM.nextBoolean()) {
                CombatStats.inc("combo.substituted");
                CombatDebugLog.logAnim(mobpatch, "combo hit SUBSTITUTED (jump)", jumpAnim);
                hopAndPlay(mobpatch, jumpAnim);
            } else {
                dashImpulse(mob);
                CombatStats.inc("combo.substituted");
                CombatDebugLog.logAnim(mobpatch, "combo hit SUBSTITUTED (dash)", dashAnim);
                mobpatch.playAnimationSynchronized(dashAnim, 0.0F);
            }
        } else {
            st.lastHitWasSubstitution = false;
            CombatStats.inc("combo.hit");
            CombatDebugLog.logAnim(mobpatch, "combo hit", normal);
            mobpatch.playAnimationSynchronized(normal, 0.0F);
        }
    }

    /** Final hit closing the series: a fixed 50/50 between the finisher jump
     *  and the forward dash-strike. */
    private static void playFinisher(HumanoidMobPatch<?> mobpatch,
                                     AnimationManager.AnimationAccessor<? extends StaticAnimation> dashAnim,
                                     AnimationManager.AnimationAccessor<? extends StaticAnimation> jumpAnim) {
        PathfinderMob mob = mobpatch.getOriginal();
        if (RANDOM.nextBoolean()) {
            CombatStats.inc("combo.finisher");
            CombatDebugLog.logAnim(mobpatch, "combo finisher (jump)", jumpAnim);
            hopAndPlay(mobpatch, jumpAnim);
        } else {
            dashImpulse(mob);
            CombatStats.inc("combo.finisher");
            CombatDebugLog.logAnim(mobpatch, "combo finisher (dash)", dashAnim);
            mobpatch.playAnimationSynchronized(dashAnim, 0.0F);
        }
    }

    /** Bonus combo hit past the base combo: a roll among an airslash hop, a
     *  dash, or a normal auto (rotating through the list). */
    private static void playExtension(HumanoidMobPatch<?> mobpatch, MobComboState st, int hit,
                                      List<? extends AnimationManager.AnimationAccessor<? extends StaticAnimation>> combo,
                                      AnimationManager.AnimationAccessor<? extends StaticAnimation> dashAnim,
                                      AnimationManager.AnimationAccessor<? extends StaticAnimation> jumpAnim) {
        PathfinderMob mob = mobpatch.getOriginal();
        double r = RANDOM.nextDouble();
        double airslashP = MobsEpicfiedConfig.COMBO_EXT_AIRSLASH_CHANCE.get();
        double dashP = MobsEpicfiedConfig.COMBO_EXT_DASH_CHANCE.get();
        // Bands of r: below airslashP is an airslash, up to airslashP+dashP is a dash, anything
        // else is a normal hit. Example: 0.3 and 0.2 with r=0.4 gives a dash. With no jump
        // animation, a low r falls through to the dash check.
        if (r < airslashP && jumpAnim != null) {
            CombatStats.inc("combo.extension.airslash");
            CombatDebugLog.logAnim(mobpatch, "combo extension " + hit + " (airslash)", jumpAnim);
            hopAndPlay(mobpatch, jumpAnim);
        } else if (r < airslashP + dashP && dashAnim != null) {
            dashImpulse(mob);
            CombatStats.inc("combo.extension.dash");
            CombatDebugLog.logAnim(mobpatch, "combo extension " + hit + " (dash)", dashAnim);
            mobpatch.playAnimationSynchronized(dashAnim, 0.0F);
        } else {
            // Normal auto, rotating through the list; clamps to the last entry
            // if extensions outnumber the list.
            int idx = Math.min(st.extensionNormalsPlayed++, combo.size() - 1);
            AnimationManager.AnimationAccessor<? extends StaticAnimation> normal = combo.get(idx);
            CombatStats.inc("combo.extension.normal");
            CombatDebugLog.logAnim(mobpatch, "combo extension " + hit + " (normal #" + (idx + 1) + ")", normal);
            mobpatch.playAnimationSynchronized(normal, 0.0F);
        }
    }

    private static void dashImpulse(PathfinderMob mob) {
        Vec3 dir = mob.m_20154_().m_82541_();
        Vec3 v = mob.m_20184_();
        // Adds 0.5 per unit of direction to the horizontal velocity only. Example: a direction of
        // +x raises x velocity by 0.5.
        mob.m_20334_(v.f_82479_ + dir.f_82479_ * DASH_IMPULSE, v.f_82480_, v.f_82481_ + dir.f_82481_ * DASH_IMPULSE);
    }

    // ---- Behavior construction ----

    /**
     * The one-shot auto-combo series: one slot per possible hit (the base
     * combo, the optional finisher and two extension hits), each gated by
     * {@link #stepAllowed} and played by {@link #playStep}.
     */
    public static CombatBehaviors.BehaviorSeries.Builder<HumanoidMobPatch<?>> comboSeries(
            List<? extends AnimationManager.AnimationAccessor<? extends StaticAnimation>> combo,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> dashAnim,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> jumpAnim,
            boolean jumpFinal,
            int substitutableEnd,
            DoubleSupplier maxDist,
            Predicate<HumanoidMobPatch<?>> startCondition) {
        // Example: a 3-hit combo with jumpFinal gives normalCount 4 and total 6. Progress 0 to 2
        // plays the list, 3 the finisher, and 4 and 5 the two extension hits.
        int normalCount = combo.size() + (jumpFinal ? 1 : 0);
        int total = normalCount + 2;
        CombatBehaviors.BehaviorSeries.Builder<HumanoidMobPatch<?>> builder =
            CombatBehaviors.BehaviorSeries.builder()
                .weight(100F)
                .canBeInterrupted(false)
                .looping(false);
        // Only slot 0 differs in its gate; every later slot reads the stored progress, so the
        // behaviour actually played is chosen by progress, not by the slot's index.
        for (int i = 0; i < total; i++) {
            final int slot = i;
            builder.nextBehavior(CombatBehaviors.Behavior.builder()
                .withinEyeHeight()
                .custom(mobpatch -> stepAllowed(mobpatch, slot, normalCount, total, maxDist, startCondition))
                .behavior(mobpatch -> playStep(mobpatch, combo, dashAnim, jumpAnim,
                    jumpFinal, substitutableEnd, normalCount, total)));
        }
        return builder;
    }

}
