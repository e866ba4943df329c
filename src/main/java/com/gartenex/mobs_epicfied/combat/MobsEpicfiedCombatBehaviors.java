/*
 * Builds the combat profiles that humanoid Epic Fight mobs choose from, keyed by weapon category,
 * with a bare-handed profile and four dual-wield profiles. Every profile pairs a skill series with
 * an auto-attack combo series. The skill behaviours check the config toggles, a per-mob cooldown
 * kept in MobComboState, ComboBehaviors.canAct and a distance that is read from config on each
 * check. Once chosen, a skill runs markSkillStarted and then reaches playSkillPayoff directly or
 * through DelayedTasks; playSkillPayoff keeps retrying until the mob can act. Animation fields
 * resolve in textual order while the class initializes, and the static block at the end reports
 * any that failed. The public helpers classify clips as skill, finisher or pose for callers, and
 * installSpeedHooks adds per-mob play speeds to attack clips.
 */
package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.DoubleSupplier;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.property.AnimationProperty.PlaybackSpeedModifier;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;
import yesman.epicfight.world.entity.ai.goal.MobCombatBehaviors;

/**
 * Distance-gated combat behavior profiles for humanoid mobs, one per Epic Fight weapon category.
 *
 * <p>Each profile has a skill series (gated by range, cooldown and the skill config toggles) and
 * an auto-attack combo series with dash / airslash finishers that yields while the skill is
 * eligible. Distances are {@link DoubleSupplier}s read from {@link MobsEpicfiedConfig} at call time.
 *
 * <p>Animations are resolved by registry key; unresolved keys are logged per mod at class load
 * (warn when the mod is installed, info when it isn't), and profiles whose clips are missing
 * stay unavailable.
 */
public final class MobsEpicfiedCombatBehaviors {

    private MobsEpicfiedCombatBehaviors() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Field initializers run in textual order, so this list must be declared above every anim(...)
     * field or the first failed lookup would add to a null list. The static block at the bottom
     * reads it after every field has been resolved.
     */
    private static final List<String> UNRESOLVED = new ArrayList<>();
    /**
     * Delay for each deferred payoff attempt. A mob that cannot act for 25 ticks has its payoff
     * tried again at 10, 20 and 30 ticks after the first attempt, and it plays on the third retry.
     */
    private static final int PAYOFF_RETRY_TICKS = 10;
    /**
     * Length of the first dual-greatsword skill hit, which chainedSkill turns into ticks. At a
     * configured speed of 1.0 it becomes 0.75 * 20 = 15 ticks, and at 1.5 it becomes 10.
     */
    private static final float DUAL_GREATSWORD_FIRST_HIT_SECONDS = 0.75F;
    /**
     * Length of the first greatsword skill hit. At speed 1.0 it becomes round(0.95 * 20) = 19
     * ticks, and at 2.0 it becomes round(9.5) = 10 ticks.
     */
    private static final float GREATSWORD_FIRST_HIT_SECONDS = 0.95F;

    /**
     * Only the field initializers below call this. A key that doesn't resolve is recorded and
     * returns null, and null is what marks a clip unavailable everywhere else: the resolved flags
     * in the behaviour factories, allPresent, matches and the AVAILABLE booleans. The key is the
     * mod id and the path joined by a single ':'. The static block depends on that when it splits
     * keys back apart.
     */
    private static <A extends StaticAnimation> AnimationAccessor<A> anim(String modid, String path) {
        AnimationAccessor<A> accessor = AnimationManager.byKey(modid + ":" + path);
        if (accessor == null) {
            UNRESOLVED.add(modid + ":" + path);
        }
        return accessor;
    }

    /** The configured skill cooldown, converted from seconds to ticks. */
    private static int skillCooldownTicks() {
        // Math.round on a double returns a long, which is then narrowed to int. For example, 2.5 s
        // becomes 50 ticks, 0.03 s becomes round(0.6) = 1 tick, and 0 s makes every check in
        // skillCooldownElapsed pass.
        return (int) Math.round(MobsEpicfiedConfig.SKILL_COOLDOWN_SECONDS.get() * 20.0);
    }

    /** True once the configured cooldown after the last special has elapsed (always true before the first). */
    private static boolean skillCooldownElapsed(HumanoidMobPatch<?> mobpatch) {
        // Integer.MIN_VALUE is the value this check treats as "no skill used yet". It has to be
        // handled before the subtraction, because a current reading minus Integer.MIN_VALUE
        // overflows int to a negative number, and the cooldown would then never count as elapsed.
        int lastUse = MobComboState.of(mobpatch).lastSkillUseTick;
        if (lastUse == Integer.MIN_VALUE) {
            return true;
        }
        // Like every entity lookup in this class, this reads the patched entity as a PathfinderMob,
        // so a patch around any other entity type throws ClassCastException. The difference
        // between two f_19797_ readings is compared against skillCooldownTicks().
        return mobpatch.getOriginal().f_19797_ - lastUse
                >= skillCooldownTicks();
    }

    /**
     * Every skill factory calls this first when its behaviour fires. It stamps lastSkillUseTick at
     * selection time rather than at the payoff, so the cooldown and the "+Nt since selection"
     * figure logged by playSkillPayoff both count from here. skillInProgress stays true until
     * playSkillPayoff clears it.
     */
    private static void markSkillStarted(HumanoidMobPatch<?> mobpatch) {
        EntityState entityState = mobpatch.getEntityState();
        String loadout = DualWield.describe(mobpatch);
        // The counter key carries the loadout string from DualWield.describe, so single-wield and
        // dual-wield uses of the same weapon can be counted separately.
        CombatStats.inc("skill." + loadout);
        CombatDebugLog.log(mobpatch, "skill selected ["
                + loadout + "] (dist=" + targetDistance(mobpatch)
                + ", hurt=" + (entityState != null && entityState.hurt())
                + ", knockDown=" + (entityState != null && entityState.knockDown())
                + ", ceGroggy=" + CombatEvolutionCompat.isGroggy(mobpatch) + ")");
        // Both fields are written on the shared per-mob MobComboState that skillCooldownElapsed
        // and the payoff code read back.
        MobComboState state = MobComboState.of(mobpatch);
        state.skillInProgress = true;
        state.lastSkillUseTick = mobpatch.getOriginal().f_19797_;
        // The combo progress kept in the same state is reset here, so a skill that interrupts a
        // combo does not resume it partway afterwards.
        ComboBehaviors.clearProgress(state);
    }

    /** Pushes a skill's max distance just past an equal combo distance. */
    private static double skillDistance(double skill, double combo) {
        // Example: skill 3.0 with combo 3.0 returns 3.1, and skill 3.5 with combo 3.0 stays 3.5.
        // Values within 1e-6 of each other count as equal, which avoids exact double comparison on
        // config values.
        return Math.abs(skill - combo) < 1.0e-6 ? skill + 0.1 : skill;
    }

    private static String targetDistance(HumanoidMobPatch<?> mobpatch) {
        // Used only in log text. It returns "none" when m_5448_ gives null; otherwise the distance
        // is formatted with one decimal, so 3.46 reads "3.5".
        LivingEntity target = mobpatch.getOriginal().m_5448_();
        return target == null ? "none" : String.format("%.1f", mobpatch.getOriginal().m_20270_(target));
    }

    /** One line per profile showing the live config distances. */
    public static List<String> describeDistances() {
        // Each row holds a name and two DoubleSuppliers, which are cast back and evaluated when
        // this runs. The figures are therefore the live values, with skill distances already
        // adjusted by skillDistance. For axe, the skill column shows the near distance; the far
        // one is added as a separate row.
        List<String> rows = new ArrayList<>();
        Object[][] table = {
                {"fist", FIST_COMBO_DISTANCE, FIST_SKILL_DISTANCE},
                {"greatsword", GREATSWORD_COMBO_DISTANCE, GREATSWORD_SKILL_DISTANCE},
                {"tachi", TACHI_COMBO_DISTANCE, TACHI_SKILL_DISTANCE},
                {"longsword", LONGSWORD_COMBO_DISTANCE, LONGSWORD_SKILL_DISTANCE},
                {"dagger", DAGGER_COMBO_DISTANCE, DAGGER_SKILL_DISTANCE},
                {"spear", SPEAR_COMBO_DISTANCE, SPEAR_SKILL_DISTANCE},
                {"uchigatana", UCHIGATANA_COMBO_DISTANCE, UCHIGATANA_SKILL_DISTANCE},
                {"sword", SWORD_COMBO_DISTANCE, SWORD_SKILL_DISTANCE},
                {"axe", AXE_COMBO_DISTANCE, AXE_SKILL_DISTANCE_NEAR},
                {"dualSword", DUAL_SWORD_COMBO_DISTANCE, DUAL_SWORD_SKILL_DISTANCE},
                {"dualDagger", DUAL_DAGGER_COMBO_DISTANCE, DUAL_DAGGER_SKILL_DISTANCE},
                {"dualGreatsword", DUAL_GREATSWORD_COMBO_DISTANCE, DUAL_GREATSWORD_SKILL_DISTANCE},
                {"dualAxe", DUAL_AXE_COMBO_DISTANCE, DUAL_AXE_SKILL_DISTANCE},
        };
        for (Object[] row : table) {
            // With a combo distance of 2.5 and a skill distance of 3.0, a row reads "fist" padded
            // to 15 columns, then "combo <= 2.50   skill <= 3.00".
            rows.add(String.format("%-15s combo <= %.2f   skill <= %.2f",
                    row[0], ((DoubleSupplier) row[1]).getAsDouble(),
                    ((DoubleSupplier) row[2]).getAsDouble()));
        }
        // The axe gets an extra row because it has two skill ranges: the near one from 0 and the
        // far one starting just past the near distance.
        rows.add(String.format("%-15s near skill <= %.2f, far skill (near, %.2f]", "axe (2 skills)",
                AXE_SKILL_DISTANCE_NEAR.getAsDouble(),
                AXE_SKILL_DISTANCE_FAR.getAsDouble()));
        return rows;
    }

    /** A skill only fires when the global opt-in is on AND the weapon's own skill toggle is on. */
    private static boolean skillEnabled(ForgeConfigSpec.BooleanValue perWeaponToggle) {
        // && short-circuits, so when the global switch is off the per-weapon toggle is never read,
        // and every skill is off whatever its own setting is.
        return MobsEpicfiedConfig.ENABLE_SKILLS.get() && perWeaponToggle.get();
    }

    /**
     * True when a skill could start right now: its clips resolved, enabled, off cooldown, able to
     * act, and the target within the skill's max distance. The combo series yield while this holds.
     */
    private static boolean skillCurrentlyEligible(HumanoidMobPatch<?> mobpatch,
            DoubleSupplier skillMaxDistance,
            ForgeConfigSpec.BooleanValue skillEnabledConfig, AnimationAccessor<?>... skillClips) {
        // These are the same clip, toggle, cooldown and canAct checks the skill behaviors apply. If
        // any one fails, the combo is not held back.
        if (!allPresent(skillClips) || !skillEnabled(skillEnabledConfig) || !skillCooldownElapsed(mobpatch) || !ComboBehaviors.canAct(mobpatch)) {
            return false;
        }
        // Distance is tested only after the cheaper gates. A mob with no target is never eligible,
        // so its combo goes ahead. The range runs from 0 up to skillMaxDistance inclusive. For
        // example, a skill distance of 3.1 holds back the combo for a target at 3.1 but not at
        // 3.2.
        LivingEntity target = mobpatch.getOriginal().m_5448_();
        return target != null
                && mobpatch.getOriginal().m_20270_(target) <= skillMaxDistance.getAsDouble();
    }

    /** Plays a skill's payoff clip, deferring it while the mob can't act; clears the skill flag otherwise. */
    private static void playSkillPayoff(HumanoidMobPatch<?> mobpatch, AnimationAccessor<? extends StaticAnimation> payoff) {
        // A null payoff, m_6084_ returning false or m_213877_ returning true all end the skill
        // here with no retry. The flag is cleared so that nothing waits on a payoff that will
        // never play.
        if (payoff == null || !mobpatch.getOriginal().m_6084_() || mobpatch.getOriginal().m_213877_()) {
            MobComboState.of(mobpatch).skillInProgress = false;
            return;
        }
        // skillInProgress stays true during the deferral. The task reschedules itself with the
        // same payoff every PAYOFF_RETRY_TICKS and has no limit. The chain ends only when the mob
        // can act or when the first check above drops the skill.
        if (!ComboBehaviors.canAct(mobpatch)) {
            // Hurt, knocked down or groggy: retry shortly.
            EntityState entityState = mobpatch.getEntityState();
            // These two flags only feed the log line and the counter; the decision to defer has
            // already been made by canAct.
            boolean hurtOrKnockdown = entityState != null && (entityState.hurt() || entityState.knockDown());
            boolean groggy = CombatEvolutionCompat.isGroggy(mobpatch);
            CombatStats.inc("skill.payoff.deferred");
            CombatDebugLog.log(mobpatch, "skill payoff DEFERRED -- can't act right now (hurtOrKnockdown="
                    + hurtOrKnockdown + ", ceGroggy=" + groggy + ")");
            DelayedTasks.schedule(() -> playSkillPayoff(mobpatch, payoff), PAYOFF_RETRY_TICKS);
            return;
        }
        faceTarget(mobpatch); // the target may have moved since the skill was selected
        // The flag is cleared before the clip is started, so the combo gates that read
        // skillInProgress see the skill as finished from this tick on.
        MobComboState.of(mobpatch).skillInProgress = false;
        CombatStats.inc("skill.payoff");
        // Example: a longsword skill selected at 1000 with a 12-tick pose plays its payoff at 1012
        // and logs "+12t". If it was deferred once, it logs "+22t".
        int sinceSelection = mobpatch.getOriginal().f_19797_ - MobComboState.of(mobpatch).lastSkillUseTick;
        CombatDebugLog.logAnim(mobpatch, "skill payoff (+" + sinceSelection + "t since selection)", payoff);
        mobpatch.playAnimationSynchronized(payoff, 0.0F);
    }

    /** Snaps yaw toward the current target. */
    private static void faceTarget(HumanoidMobPatch<?> mobpatch) {
        // Yaw is computed from the horizontal offset only, so a target directly above or below
        // does not change the pitch.
        PathfinderMob mob = mobpatch.getOriginal();
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        // When the mob and target are nearly on the same column (squared horizontal distance under
        // 1e-6, so within 0.001), the angle would be unstable, and the current facing is kept.
        if (dx * dx + dz * dz < 1.0e-6) {
            return;
        }
        // The value from m_14136_(dz, dx) is multiplied by 180/PI to convert radians to degrees,
        // and 90 is subtracted. The same yaw is then written through all three setters so they
        // agree within the tick.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        mob.m_146922_(yaw);
        mob.m_5618_(yaw); // body adopts instantly rather than easing mid-rotation
        mob.m_5616_(yaw);
    }

    /** Interval, in ticks, at which a held pose clip is replayed. */
    private static final int POSE_REFRESH_TICKS = 4;

    /**
     * Pose clip replayed every {@link #POSE_REFRESH_TICKS} while held, then the payoff after
     * {@code holdTicks}; never selected when either clip is unavailable.
     */
    private static CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> poseThenPayoffRefreshed(
            AnimationAccessor<? extends StaticAnimation> pose, int holdTicks,
            AnimationAccessor<? extends StaticAnimation> payoff, ForgeConfigSpec.BooleanValue skillEnabledConfig) {
        // Resolved once when the profile is built. If either clip is missing, the first gate
        // always fails, so the behaviour can never be chosen and never hands a null clip to
        // playAnimationSynchronized.
        boolean resolved = pose != null && payoff != null;
        return CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                .custom(mobpatch -> resolved && skillEnabled(skillEnabledConfig))
                .custom(MobsEpicfiedCombatBehaviors::skillCooldownElapsed)
                .custom(ComboBehaviors::comboNotActive)
                .custom(ComboBehaviors::canAct)
                .behavior(mobpatch -> {
                    // Starting the skill first sets the cooldown stamp and skillInProgress before
                    // any clip plays or any delayed task is queued.
                    markSkillStarted(mobpatch);
                    CombatDebugLog.logAnim(mobpatch, "skill pose (hold " + holdTicks + "t, refreshed)", pose);
                    mobpatch.playAnimationSynchronized(pose, 0.0F);
                    // The pose is replayed at every multiple of POSE_REFRESH_TICKS below
                    // holdTicks. For a 12-tick hold that is ticks 4 and 8, with the payoff at 12.
                    // A 13-tick hold adds a replay at 12 and puts the payoff at 13. A hold of 4 or
                    // less gets no replays.
                    for (int t = POSE_REFRESH_TICKS; t < holdTicks; t += POSE_REFRESH_TICKS) {
                        DelayedTasks.schedule(() -> mobpatch.playAnimationSynchronized(pose, 0.0F), t);
                    }
                    // The payoff task goes through playSkillPayoff, so it still turns toward the
                    // target, checks canAct and may be deferred when it comes due.
                    DelayedTasks.schedule(() -> playSkillPayoff(mobpatch, payoff), holdTicks);
                });
    }

    /** Pose clip, then the payoff after {@code holdTicks}; never selected when either clip is unavailable. */
    private static CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> poseThenPayoff(
            AnimationAccessor<? extends StaticAnimation> pose, int holdTicks,
            AnimationAccessor<? extends StaticAnimation> payoff, ForgeConfigSpec.BooleanValue skillEnabledConfig) {
        // Used by the longsword (12 ticks), dagger (12), axe near skill (10) and dual axe (14).
        // The pose is played once and is not replayed during the hold.
        boolean resolved = pose != null && payoff != null;
        return CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                .custom(mobpatch -> resolved && skillEnabled(skillEnabledConfig))
                .custom(MobsEpicfiedCombatBehaviors::skillCooldownElapsed)
                .custom(ComboBehaviors::comboNotActive)
                .custom(ComboBehaviors::canAct)
                .behavior(mobpatch -> {
                    markSkillStarted(mobpatch);
                    CombatDebugLog.logAnim(mobpatch, "skill pose (hold " + holdTicks + "t)", pose);
                    mobpatch.playAnimationSynchronized(pose, 0.0F);
                    // Only the payoff is delayed; the pose starts on the selection tick with no
                    // further canAct check, because canAct was already a gate for selecting it.
                    DelayedTasks.schedule(() -> playSkillPayoff(mobpatch, payoff), holdTicks);
                });
    }

    /** Skill without a pose: only the payoff, after {@code delayTicks}. */
    private static CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> delayedPayoff(int delayTicks,
            AnimationAccessor<? extends StaticAnimation> payoff, ForgeConfigSpec.BooleanValue skillEnabledConfig) {
        boolean resolved = payoff != null;
        return CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                .custom(mobpatch -> resolved && skillEnabled(skillEnabledConfig))
                .custom(MobsEpicfiedCombatBehaviors::skillCooldownElapsed)
                .custom(ComboBehaviors::comboNotActive)
                .custom(ComboBehaviors::canAct)
                .behavior(mobpatch -> {
                    // No clip plays between selection and payoff, but skillInProgress and the
                    // cooldown stamp are set right away.
                    markSkillStarted(mobpatch);
                    DelayedTasks.schedule(() -> playSkillPayoff(mobpatch, payoff), delayTicks);
                });
    }

    /**
     * Plays the first clip, then the second once {@code firstClipSeconds} (scaled by the
     * configured attack speed) has passed.
     */
    private static CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> chainedSkill(
            AnimationAccessor<? extends StaticAnimation> first, float firstClipSeconds,
            AnimationAccessor<? extends StaticAnimation> second, ForgeConfigSpec.BooleanValue skillEnabledConfig,
            ForgeConfigSpec.DoubleValue speedConfig) {
        // Used by the greatsword and the dual greatsword. Both clips must have resolved for the
        // gate to pass.
        boolean resolved = first != null && second != null;
        return CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                .custom(mobpatch -> resolved && skillEnabled(skillEnabledConfig))
                .custom(MobsEpicfiedCombatBehaviors::skillCooldownElapsed)
                .custom(ComboBehaviors::comboNotActive)
                .custom(ComboBehaviors::canAct)
                .behavior(mobpatch -> {
                    markSkillStarted(mobpatch);
                    // speedConfig is clamped to at least 0.1 and the result to at least 1 tick.
                    // Example: 0.95 s at speed 0.05 is treated as speed 0.1 and gives 190 ticks;
                    // at speed 1.0 it gives 19 ticks.
                    int delayTicks = Math.max(1, Math.round(
                            firstClipSeconds / (float) Math.max(0.1, speedConfig.get()) * 20.0F));
                    CombatDebugLog.logAnim(mobpatch, "skill hit 1 (hit 2 in " + delayTicks + "t)", first);
                    mobpatch.playAnimationSynchronized(first, 0.0F);
                    // The second clip goes through playSkillPayoff, so it turns toward the target,
                    // may be deferred and clears skillInProgress. The first clip plays right away.
                    DelayedTasks.schedule(() -> playSkillPayoff(mobpatch, second), delayTicks);
                });
    }

    /** Instant skill whose clip is accompanied by a forward push (see {@link #schedulePush}). */
    private static CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> instantSkillWithPush(
            AnimationAccessor<? extends StaticAnimation> payoff, ForgeConfigSpec.BooleanValue skillEnabledConfig,
            ForgeConfigSpec.DoubleValue speedConfig) {
        boolean resolved = payoff != null;
        return CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                .custom(mobpatch -> resolved && skillEnabled(skillEnabledConfig))
                .custom(MobsEpicfiedCombatBehaviors::skillCooldownElapsed)
                .custom(ComboBehaviors::comboNotActive)
                .custom(ComboBehaviors::canAct)
                .behavior(mobpatch -> {
                    // The payoff plays in this same call, or starts its deferral. The push tasks
                    // are scheduled afterwards and check separately whether the clip is playing.
                    markSkillStarted(mobpatch);
                    playSkillPayoff(mobpatch, payoff);
                    schedulePush(mobpatch, payoff, speedConfig);
                });
    }

    /**
     * Pushes the mob forward along its look direction every tick while the given clip is still
     * playing, up to the configured push speed.
     */
    private static void schedulePush(HumanoidMobPatch<?> mobpatch,
            AnimationAccessor<? extends StaticAnimation> clip, ForgeConfigSpec.DoubleValue speedConfig) {
        // The push strength comes from SPEAR_SKILL_PUSH whatever profile calls this. A value of
        // zero or less schedules no tasks at all.
        double push = MobsEpicfiedConfig.SPEAR_SKILL_PUSH.get();
        if (push <= 0.0) {
            return;
        }
        // Clip length in ticks at the configured playback speed.
        int last = Math.round(0.9F / (float) Math.max(0.1, speedConfig.get()) * 20.0F);
        // One task is scheduled per tick from 3 to last. At speed 1.0, last = round(0.9 * 20) =
        // 18, which gives 16 tasks. At speed 2.0 it is 9. At speed 10, last = round(1.8) = 2, so
        // the loop body never runs and the mob is not pushed.
        for (int tick = 3; tick <= last; tick++) {
            // Each task reads the mob and its velocity again when it runs, so the push follows the
            // mob's facing at that tick, not at selection.
            DelayedTasks.schedule(() -> {
                PathfinderMob mob = mobpatch.getOriginal();
                // This check also covers a deferred payoff: while the clip has not started, or
                // after it has ended, the tasks do nothing.
                if (!mob.m_6084_() || mob.m_213877_() || !mobpatch.getAnimator().getPlayer(clip).isPresent()) {
                    return; // the mob is gone or the clip no longer plays
                }
                Vec3 look = mob.m_20154_();
                // The middle component is zeroed so the push stays in the horizontal plane. The
                // guard below skips a look vector with no horizontal part before it is passed to
                // m_82541_.
                Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
                if (flat.m_82556_() < 1.0e-6) {
                    return;
                }
                flat = flat.m_82541_();
                Vec3 v = mob.m_20184_();
                // The push only tops the speed up. If the horizontal speed (the hypot of the first
                // and third components) is already at or above push, the velocity is left alone.
                // Example: push 0.6 with current horizontal speed 0.2 sets the horizontal velocity
                // to 0.6 along the look direction, and the middle component is kept.
                if (Math.hypot(v.f_82479_, v.f_82481_) < push) {
                    mob.m_20334_(
                            flat.f_82479_ * push, v.f_82480_, flat.f_82481_ * push);
                }
            }, tick);
        }
    }

    /**
     * Used by the fist, tachi, sword and axe far skills and by dual sword and dual dagger. The
     * payoff plays on the selection tick, so skillInProgress is set and cleared within one call
     * unless the payoff is deferred.
     */
    private static CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> instantSkill(
            AnimationAccessor<? extends StaticAnimation> payoff, ForgeConfigSpec.BooleanValue skillEnabledConfig) {
        boolean resolved = payoff != null;
        return CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                .custom(mobpatch -> resolved && skillEnabled(skillEnabledConfig))
                .custom(MobsEpicfiedCombatBehaviors::skillCooldownElapsed)
                .custom(ComboBehaviors::comboNotActive)
                .custom(ComboBehaviors::canAct)
                .behavior(mobpatch -> {
                    markSkillStarted(mobpatch);
                    playSkillPayoff(mobpatch, payoff);
                });
    }

    /** True when the accessor is resolved and points at this animation. */
    private static boolean matches(AnimationAccessor<? extends StaticAnimation> accessor, DynamicAnimation animation) {
        // Compared by reference against the animation that the accessor resolves to. A null
        // accessor or a null animation never matches.
        return accessor != null && animation != null && accessor.get() == animation;
    }

    /** Whether a weapon category has a moveset profile here. */
    public static boolean isSupportedWeaponCategory(WeaponCategory category) {
        // A null category is the bare-handed case and has the fist profile.
        if (category == null) {
            return true; // bare-fisted gets a fist profile
        }
        // Eight categories have single-wield profiles; any other category, whatever mod it comes
        // from, returns false.
        return category == CapabilityItem.WeaponCategories.GREATSWORD
                || category == CapabilityItem.WeaponCategories.TACHI
                || category == CapabilityItem.WeaponCategories.LONGSWORD
                || category == CapabilityItem.WeaponCategories.DAGGER
                || category == CapabilityItem.WeaponCategories.SPEAR
                || category == CapabilityItem.WeaponCategories.UCHIGATANA
                || category == CapabilityItem.WeaponCategories.SWORD
                || category == CapabilityItem.WeaponCategories.AXE;
    }

    /**
     * The dual-wield profile for a category, or {@code null} when the category has none or its
     * animations didn't all resolve.
     */
    public static CombatBehaviors.Builder<HumanoidMobPatch<?>> dualBuilderFor(WeaponCategory category) {
        // A null category matches none of the branches and returns null, so bare hands have no
        // dual profile.
        if (category == CapabilityItem.WeaponCategories.SWORD) {
            return DUAL_SWORD_AVAILABLE ? DUAL_SWORD : null;
        }
        if (category == CapabilityItem.WeaponCategories.DAGGER) {
            return DUAL_DAGGER_AVAILABLE ? DUAL_DAGGER : null;
        }
        if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
            return DUAL_GREATSWORD_AVAILABLE ? DUAL_GREATSWORD : null;
        }
        if (category == CapabilityItem.WeaponCategories.AXE) {
            return DUAL_AXE_AVAILABLE ? DUAL_AXE : null;
        }
        return null;
    }

    /** Epic Fight's built-in default builders, collected once from MobCombatBehaviors' static fields. */
    private static Set<Object> epicFightDefaults;

    /**
     * True when {@code builder} is one of Epic Fight's own default builders (the static builders of
     * {@link MobCombatBehaviors} that fill a humanoid patch's weaponAttackMotions); false for a
     * datapack's builder or any other object. Compared by identity.
     */
    public static boolean isEpicFightDefaultBuilder(Object builder) {
        // Returning early for null keeps null from matching a null entry that the scan might have
        // put in the set.
        if (builder == null) {
            return false;
        }
        // The scan runs once and its result is cached. A field that fails to read is left out for
        // good, because the set is cached anyway. The set compares by identity, so a builder with
        // equal contents that is a different object returns false.
        if (epicFightDefaults == null) {
            Set<Object> found = Collections.newSetFromMap(new IdentityHashMap<>());
            // getFields returns only public fields, including inherited ones. Only static fields
            // whose declared type is a CombatBehaviors.Builder are collected.
            for (Field field : MobCombatBehaviors.class.getFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers())
                            && CombatBehaviors.Builder.class.isAssignableFrom(field.getType())) {
                        // Static fields are read with a null receiver.
                        found.add(field.get(null));
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // One field that can't be read is logged and skipped; the rest of the scan
                    // still runs.
                    LOGGER.warn("mobs_epicfied: could not read Epic Fight default builder {}", field.getName(), e);
                }
            }
            epicFightDefaults = found;
        }
        return epicFightDefaults.contains(builder);
    }

    /**
     * True when the animation is one of this category's skill clips (single- or dual-wield);
     * a {@code null} category means bare-handed.
     */
    public static boolean isSkillAnimation(WeaponCategory category, DynamicAnimation animation) {
        // Covers skill clips for both single and dual wield under one category, because the caller
        // passes only the category and not the loadout.
        if (animation == null) {
            return false;
        }
        // Bare-handed has only the fist skill clip.
        if (category == null) {
            return matches(NF_CLAW_N_AIRSLASH, animation);
        }
        // EXSILIUMGLADIUS_AA and EXSILIUMGLADIUS_AAB are the dual-greatsword skill pair; the other
        // two are the single-wield chain.
        if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
            return matches(NG_GREAT_DASH, animation) || matches(GREATSWORD_SKILL_FOLLOWUP, animation)
                    || matches(EXSILIUMGLADIUS_AA, animation) || matches(EXSILIUMGLADIUS_AAB, animation);
        }
        if (category == CapabilityItem.WeaponCategories.TACHI) {
            return matches(TACHI_SKILL, animation);
        }
        // Only the longsword payoff is listed here; its pose is reported separately through
        // isLongswordPose.
        if (category == CapabilityItem.WeaponCategories.LONGSWORD) {
            return matches(NF_TACHI_DASH, animation);
        }
        // NF_CLAW_N_AUTO1 is the dual-dagger skill clip; the other two are the single-wield pose
        // and payoff.
        if (category == CapabilityItem.WeaponCategories.DAGGER) {
            return matches(EXSILIUMGLADIUS_IDLE, animation) || matches(NF_SHORTSWORD_AUTO6, animation)
                    || matches(NF_CLAW_N_AUTO1, animation);
        }
        if (category == CapabilityItem.WeaponCategories.SPEAR) {
            return matches(NF_MEEN_DASH, animation);
        }
        // UCHIGATANA_SHEATH_DASH_SKILL is resolved from the same key as UCHIGATANA_SHEATH_DASH,
        // which isSingleFinisherAnimation checks for the same category.
        if (category == CapabilityItem.WeaponCategories.UCHIGATANA) {
            return matches(BATTOJUTSU, animation) || matches(UCHIGATANA_SHEATH_DASH_SKILL, animation);
        }
        if (category == CapabilityItem.WeaponCategories.SWORD) {
            return matches(SCYTHE_AIRSLASH, animation) || matches(NF_DUAL_SKILL, animation);
        }
        // Covers the near pose, near payoff and far clip of the single-wield axe, plus the
        // dual-axe pose and hit.
        if (category == CapabilityItem.WeaponCategories.AXE) {
            return matches(HOLD_GREATSWORD, animation) || matches(AXE_SKILL_GREATSWORD_DASH, animation)
                    || matches(EXSILIUMGLADIUS_D, animation) || matches(EXSILIUMGLADIUS_ABA, animation)
                    || matches(NF_DUAL_SKILL_HIT, animation);
        }
        return false;
    }

    // =========================================================================
    // Fists
    // =========================================================================

    private static final DoubleSupplier FIST_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_FIST.get();
    /**
     * Re-evaluated on every call, so config changes take effect with no rebuild.
     */
    private static final DoubleSupplier FIST_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_FIST.get(), MobsEpicfiedConfig.COMBO_DISTANCE_FIST.get());

    private static final AnimationAccessor<StaticAnimation> FIST_AUTO1 = anim("epicfightx", "biped/combat/fist_auto1");
    private static final AnimationAccessor<StaticAnimation> FIST_AUTO2 = anim("epicfightx", "biped/combat/fist_auto2");
    private static final AnimationAccessor<StaticAnimation> FIST_AUTO3 = anim("epicfightx", "biped/combat/fist_auto3");
    private static final AnimationAccessor<StaticAnimation> FIST_DASH = anim("epicfightx", "biped/combat/fist_dash");
    private static final AnimationAccessor<StaticAnimation> FIST_AIRSLASH = anim("epicfightx", "biped/combat/fist_airslash");

    /** Fist skill clip. */
    private static final AnimationAccessor<StaticAnimation> NF_CLAW_N_AIRSLASH =
            anim("efn", "biped/nf_claw_n/nf_claw_airslash");

    /**
     * Bare-handed profile. The combo passes true and 2 to comboSeries, while the single-weapon
     * profiles pass false and 1. The combo yields only while the NF_CLAW_N_AIRSLASH skill is
     * eligible.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> FIST = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: instant strike within the skill distance.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(instantSkill(NF_CLAW_N_AIRSLASH, MobsEpicfiedConfig.SKILL_ENABLED_FIST)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, FIST_SKILL_DISTANCE))))
            // Combo: auto1-2-3, then dash / airslash finishers; yields while the skill is eligible.
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(FIST_AUTO1, FIST_AUTO2, FIST_AUTO3),
                    FIST_DASH, FIST_AIRSLASH, true, 2, FIST_COMBO_DISTANCE,
                    mobpatch -> !skillCurrentlyEligible(mobpatch, FIST_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_FIST, NF_CLAW_N_AIRSLASH)));

    // =========================================================================
    // Greatsword
    // =========================================================================

    private static final DoubleSupplier GREATSWORD_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_GREATSWORD.get();
    /**
     * The same pattern is repeated per weapon: the combo distance is read as-is, and the skill
     * distance is moved 0.1 past it when the two are equal.
     */
    private static final DoubleSupplier GREATSWORD_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_GREATSWORD.get(), MobsEpicfiedConfig.COMBO_DISTANCE_GREATSWORD.get());

    private static final AnimationAccessor<StaticAnimation> GREATSWORD_AUTO1 = anim("epicfightx", "biped/combat/greatsword_auto1");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_AUTO2 = anim("epicfightx", "biped/combat/greatsword_auto2");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_AUTO3 = anim("epicfightx", "biped/combat/greatsword_auto3");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_AUTO4 = anim("epicfightx", "biped/combat/greatsword_auto4");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_AUTO5 = anim("epicfightx", "biped/combat/greatsword_auto5");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_DASH = anim("epicfightx", "biped/combat/greatsword_dash");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_AIRSLASH = anim("epicfightx", "biped/combat/greatsword_airslash");
    private static final AnimationAccessor<StaticAnimation> NG_GREAT_DASH = anim("efn", "biped/ng_greatsword/ng_great_dash");
    /**
     * This followup is resolved from the same key as NF_TACHI_DASH, the longsword payoff.
     */
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_SKILL_FOLLOWUP = anim("efn", "biped/nf_tachi/nf_tachi_dash");
    // Not used by a profile, but still resolved, reported when missing and speed-hooked.
    private static final AnimationAccessor<StaticAnimation> STEEL_WHIRLWIND_CHARGING = anim("epicfightx", "biped/skill/steel_whirlwind_charging");
    private static final AnimationAccessor<StaticAnimation> NG_GREAT_SKILL_CLASH = anim("efn", "biped/ng_greatsword/ng_great_skill_clash");

    /**
     * Greatsword: NG_GREAT_DASH plays at once and the followup comes after a delay scaled by
     * SKILL_ATTACK_SPEED_GREATSWORD. The five-hit combo yields while both skill clips are present
     * and the skill is otherwise eligible.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> GREATSWORD = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: two chained hits, the second after the first clip's length.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(chainedSkill(NG_GREAT_DASH, GREATSWORD_FIRST_HIT_SECONDS, GREATSWORD_SKILL_FOLLOWUP, MobsEpicfiedConfig.SKILL_ENABLED_GREATSWORD, MobsEpicfiedConfig.SKILL_ATTACK_SPEED_GREATSWORD)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, GREATSWORD_SKILL_DISTANCE))))
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(GREATSWORD_AUTO1, GREATSWORD_AUTO2,
                    GREATSWORD_AUTO3, GREATSWORD_AUTO4, GREATSWORD_AUTO5),
                    GREATSWORD_DASH, GREATSWORD_AIRSLASH, false, 1, GREATSWORD_COMBO_DISTANCE,
                    mobpatch -> !skillCurrentlyEligible(mobpatch, GREATSWORD_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_GREATSWORD, NG_GREAT_DASH, GREATSWORD_SKILL_FOLLOWUP)));

    // =========================================================================
    // Tachi
    // =========================================================================

    private static final DoubleSupplier TACHI_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_TACHI.get();
    private static final DoubleSupplier TACHI_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_TACHI.get(), MobsEpicfiedConfig.COMBO_DISTANCE_TACHI.get());

    private static final AnimationAccessor<StaticAnimation> TACHI_AUTO1 = anim("epicfightx", "biped/combat/tachi_auto1");
    private static final AnimationAccessor<StaticAnimation> TACHI_AUTO2 = anim("epicfightx", "biped/combat/tachi_auto2");
    private static final AnimationAccessor<StaticAnimation> TACHI_AUTO3 = anim("epicfightx", "biped/combat/tachi_auto3");
    private static final AnimationAccessor<StaticAnimation> TACHI_AUTO4 = anim("epicfightx", "biped/combat/tachi_auto4");
    private static final AnimationAccessor<StaticAnimation> TACHI_AUTO5 = anim("epicfightx", "biped/combat/tachi_auto5");
    private static final AnimationAccessor<StaticAnimation> TACHI_DASH = anim("epicfightx", "biped/combat/tachi_dash");
    private static final AnimationAccessor<StaticAnimation> TACHI_AIRSLASH = anim("epicfightx", "biped/combat/tachi_airslash");
    /**
     * Resolved from the same key as SHADOW_RUSH, the longsword pose.
     */
    private static final AnimationAccessor<StaticAnimation> TACHI_SKILL = anim("efn", "biped/sekiro/kusabimaru/shadow_rush");
    // Not used by a profile, but still resolved, reported when missing and speed-hooked.
    private static final AnimationAccessor<StaticAnimation> ICHIMONJI_1 = anim("efn", "biped/sekiro/kusabimaru/ichimonji_1");

    /**
     * Tachi: an instant strike, with a five-hit combo that yields while the strike is eligible.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> TACHI = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: instant strike within the skill distance.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(instantSkill(TACHI_SKILL, MobsEpicfiedConfig.SKILL_ENABLED_TACHI)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, TACHI_SKILL_DISTANCE))))
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(TACHI_AUTO1, TACHI_AUTO2, TACHI_AUTO3,
                    TACHI_AUTO4, TACHI_AUTO5),
                    TACHI_DASH, TACHI_AIRSLASH, false, 1, TACHI_COMBO_DISTANCE,
                    mobpatch -> !skillCurrentlyEligible(mobpatch, TACHI_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_TACHI, TACHI_SKILL)));

    // =========================================================================
    // Longsword
    // =========================================================================

    private static final DoubleSupplier LONGSWORD_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_LONGSWORD.get();
    private static final DoubleSupplier LONGSWORD_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_LONGSWORD.get(), MobsEpicfiedConfig.COMBO_DISTANCE_LONGSWORD.get());

    private static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO1 = anim("epicfightx", "biped/combat/longsword_auto1");
    private static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO2 = anim("epicfightx", "biped/combat/longsword_auto2");
    private static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO3 = anim("epicfightx", "biped/combat/longsword_auto3");
    private static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO4 = anim("epicfightx", "biped/combat/longsword_auto4");
    private static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO5 = anim("epicfightx", "biped/combat/longsword_auto5");
    private static final AnimationAccessor<StaticAnimation> LONGSWORD_DASH = anim("epicfightx", "biped/combat/longsword_dash");
    private static final AnimationAccessor<StaticAnimation> LONGSWORD_AIRSLASH = anim("epicfightx", "biped/combat/longsword_airslash");
    /** Longsword skill pose, held before the payoff. */
    private static final AnimationAccessor<StaticAnimation> SHADOW_RUSH = anim("efn", "biped/sekiro/kusabimaru/shadow_rush");
    /** Longsword skill payoff. */
    private static final AnimationAccessor<StaticAnimation> NF_TACHI_DASH = anim("efn", "biped/nf_tachi/nf_tachi_dash");

    /**
     * Longsword: the combo's eligibility check needs both the pose and the payoff clip, matching
     * the resolved flag in poseThenPayoff.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> LONGSWORD = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: pose held 12 ticks, then the payoff.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(poseThenPayoff(SHADOW_RUSH, 12, NF_TACHI_DASH, MobsEpicfiedConfig.SKILL_ENABLED_LONGSWORD)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, LONGSWORD_SKILL_DISTANCE))))
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(LONGSWORD_AUTO1, LONGSWORD_AUTO2,
                    LONGSWORD_AUTO3, LONGSWORD_AUTO4, LONGSWORD_AUTO5),
                    LONGSWORD_DASH, LONGSWORD_AIRSLASH, false, 1, LONGSWORD_COMBO_DISTANCE,
                    mobpatch -> !skillCurrentlyEligible(mobpatch, LONGSWORD_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_LONGSWORD, SHADOW_RUSH, NF_TACHI_DASH)));

    // =========================================================================
    // Dagger
    // =========================================================================

    private static final DoubleSupplier DAGGER_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_DAGGER.get();
    private static final DoubleSupplier DAGGER_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_DAGGER.get(), MobsEpicfiedConfig.COMBO_DISTANCE_DAGGER.get());

    private static final AnimationAccessor<StaticAnimation> DAGGER_AUTO1 = anim("epicfightx", "biped/combat/dagger_auto1");
    private static final AnimationAccessor<StaticAnimation> DAGGER_AUTO2 = anim("epicfightx", "biped/combat/dagger_auto2");
    private static final AnimationAccessor<StaticAnimation> DAGGER_AUTO3 = anim("epicfightx", "biped/combat/dagger_auto3");
    private static final AnimationAccessor<StaticAnimation> DAGGER_AUTO4 = anim("epicfightx", "biped/combat/dagger_auto4");
    private static final AnimationAccessor<StaticAnimation> DAGGER_AUTO5 = anim("epicfightx", "biped/combat/dagger_auto5");
    private static final AnimationAccessor<StaticAnimation> DAGGER_DASH = anim("epicfightx", "biped/combat/dagger_dash");
    private static final AnimationAccessor<StaticAnimation> DAGGER_AIRSLASH = anim("epicfightx", "biped/combat/dagger_airslash");
    /** Dagger skill pose. */
    private static final AnimationAccessor<StaticAnimation> EXSILIUMGLADIUS_IDLE = anim("efn", "biped/exsiliumgladius_reborn/exsiliumgladius_idle");
    /** Dagger skill payoff. */
    private static final AnimationAccessor<StaticAnimation> NF_SHORTSWORD_AUTO6 = anim("efn", "biped/nf_shortsword/nf_shortsword_auto6");

    /**
     * Dagger: the single-wield pose and payoff; the dual dagger uses NF_CLAW_N_AUTO1 instead.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> DAGGER = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: pose held 12 ticks, then the payoff.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(poseThenPayoff(EXSILIUMGLADIUS_IDLE, 12, NF_SHORTSWORD_AUTO6, MobsEpicfiedConfig.SKILL_ENABLED_DAGGER)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, DAGGER_SKILL_DISTANCE))))
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(DAGGER_AUTO1, DAGGER_AUTO2, DAGGER_AUTO3,
                    DAGGER_AUTO4, DAGGER_AUTO5),
                    DAGGER_DASH, DAGGER_AIRSLASH, false, 1, DAGGER_COMBO_DISTANCE,
                    mobpatch -> !skillCurrentlyEligible(mobpatch, DAGGER_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_DAGGER, EXSILIUMGLADIUS_IDLE, NF_SHORTSWORD_AUTO6)));

    // =========================================================================
    // Spear
    // =========================================================================

    private static final DoubleSupplier SPEAR_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_SPEAR.get();
    private static final DoubleSupplier SPEAR_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_SPEAR.get(), MobsEpicfiedConfig.COMBO_DISTANCE_SPEAR.get());

    private static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AUTO1 = anim("epicfightx", "biped/combat/spear_twohand_auto1");
    private static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AUTO2 = anim("epicfightx", "biped/combat/spear_twohand_auto2");
    private static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AUTO3 = anim("epicfightx", "biped/combat/spear_twohand_auto3");
    private static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AUTO4 = anim("epicfightx", "biped/combat/spear_twohand_auto4");
    private static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AUTO5 = anim("epicfightx", "biped/combat/spear_twohand_auto5");
    private static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_DASH = anim("epicfightx", "biped/combat/spear_twohand_dash");
    private static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AIRSLASH = anim("epicfightx", "biped/combat/spear_twohand_airslash");

    /** Spear skill clip, played with a forward push. */
    private static final AnimationAccessor<StaticAnimation> NF_MEEN_DASH = anim("efn", "biped/nf_meen/nf_meen_dash");

    /**
     * Spear: SKILL_ATTACK_SPEED_SPEAR here only sets how many ticks the push lasts (see
     * schedulePush); it does not delay the clip.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> SPEAR = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: instant strike plus a forward push while the clip plays.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(instantSkillWithPush(NF_MEEN_DASH, MobsEpicfiedConfig.SKILL_ENABLED_SPEAR, MobsEpicfiedConfig.SKILL_ATTACK_SPEED_SPEAR)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, SPEAR_SKILL_DISTANCE))))
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(SPEAR_TWOHAND_AUTO1, SPEAR_TWOHAND_AUTO2,
                    SPEAR_TWOHAND_AUTO3, SPEAR_TWOHAND_AUTO4, SPEAR_TWOHAND_AUTO5),
                    SPEAR_TWOHAND_DASH, SPEAR_TWOHAND_AIRSLASH, false, 1, SPEAR_COMBO_DISTANCE,
                    mobpatch -> !skillCurrentlyEligible(mobpatch, SPEAR_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_SPEAR, NF_MEEN_DASH)));

    // =========================================================================
    // Uchigatana
    // =========================================================================

    private static final DoubleSupplier UCHIGATANA_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_UCHIGATANA.get();
    private static final DoubleSupplier UCHIGATANA_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_UCHIGATANA.get(), MobsEpicfiedConfig.COMBO_DISTANCE_UCHIGATANA.get());

    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_AUTO1 = anim("epicfightx", "biped/combat/uchigatana_sheath_auto1");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_AUTO2 = anim("epicfightx", "biped/combat/uchigatana_sheath_auto2");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_AUTO3 = anim("epicfightx", "biped/combat/uchigatana_sheath_auto3");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_AUTO4 = anim("epicfightx", "biped/combat/uchigatana_sheath_auto4");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_AUTO5 = anim("epicfightx", "biped/combat/uchigatana_sheath_auto5");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_DASH = anim("epicfightx", "biped/combat/uchigatana_sheath_dash");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_AIRSLASH = anim("epicfightx", "biped/combat/uchigatana_sheath_airslash");

    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO1 = anim("epicfightx", "biped/combat/uchigatana_auto1");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO2 = anim("epicfightx", "biped/combat/uchigatana_auto2");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO3 = anim("epicfightx", "biped/combat/uchigatana_auto3");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO4 = anim("epicfightx", "biped/combat/uchigatana_auto4");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO5 = anim("epicfightx", "biped/combat/uchigatana_auto5");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_DASH = anim("epicfightx", "biped/combat/uchigatana_dash");
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_AIRSLASH = anim("epicfightx", "biped/combat/uchigatana_airslash");
    private static final AnimationAccessor<StaticAnimation> BATTOJUTSU = anim("epicfightx", "biped/skill/battojutsu");
    /** Uchigatana skill payoff, played after the battojutsu draw. */
    private static final AnimationAccessor<StaticAnimation> UCHIGATANA_SHEATH_DASH_SKILL = anim("epicfightx", "biped/combat/uchigatana_sheath_dash");

    /**
     * The uchigatana skill is built inline instead of by a factory. Its gate checks only that
     * BATTOJUTSU resolved. The payoff always goes through playSkillPayoff, which drops a null clip
     * and clears the flag.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> UCHIGATANA = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: battojutsu draw, then the sheath dash; from then on the blade counts as drawn.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                    .custom(mobpatch -> BATTOJUTSU != null && skillEnabled(MobsEpicfiedConfig.SKILL_ENABLED_UCHIGATANA))
                    .custom(MobsEpicfiedCombatBehaviors::skillCooldownElapsed)
                    .custom(ComboBehaviors::comboNotActive)
                    .custom(ComboBehaviors::canAct)
                    .behavior(mobpatch -> {
                        // The flag is set before anything else in this behaviour. Nothing in this
                        // class clears it, so from here on only the drawn combo series can pass
                        // its predicate, and the sheathed one is shut out.
                        MobComboState.of(mobpatch).uchigatanaDrawn = true;
                        markSkillStarted(mobpatch);
                        CombatDebugLog.logAnim(mobpatch, "skill draw", BATTOJUTSU);
                        mobpatch.playAnimationSynchronized(BATTOJUTSU, 0.0F);
                        // The payoff follows the draw after a fixed 10 ticks; unlike chainedSkill,
                        // this delay is not scaled by an attack-speed setting.
                        DelayedTasks.schedule(() -> playSkillPayoff(mobpatch, UCHIGATANA_SHEATH_DASH_SKILL), 10);
                    })
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, UCHIGATANA_SKILL_DISTANCE))))
            // Sheathed combo until the skill has drawn the blade.
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(UCHIGATANA_SHEATH_AUTO1, UCHIGATANA_SHEATH_AUTO2,
                    UCHIGATANA_SHEATH_AUTO3, UCHIGATANA_SHEATH_AUTO4, UCHIGATANA_SHEATH_AUTO5),
                    UCHIGATANA_SHEATH_DASH, UCHIGATANA_SHEATH_AIRSLASH, false, 1, UCHIGATANA_COMBO_DISTANCE,
                    mobpatch -> !MobComboState.of(mobpatch).uchigatanaDrawn
                            && !skillCurrentlyEligible(mobpatch, UCHIGATANA_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_UCHIGATANA, BATTOJUTSU)))
            // Drawn combo afterwards.
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(UCHIGATANA_AUTO1, UCHIGATANA_AUTO2,
                    UCHIGATANA_AUTO3, UCHIGATANA_AUTO4, UCHIGATANA_AUTO5),
                    UCHIGATANA_DASH, UCHIGATANA_AIRSLASH, false, 1, UCHIGATANA_COMBO_DISTANCE,
                    mobpatch -> MobComboState.of(mobpatch).uchigatanaDrawn
                            && !skillCurrentlyEligible(mobpatch, UCHIGATANA_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_UCHIGATANA, BATTOJUTSU)));

    // =========================================================================
    // Sword
    // =========================================================================

    private static final DoubleSupplier SWORD_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_SWORD.get();
    private static final DoubleSupplier SWORD_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_SWORD.get(), MobsEpicfiedConfig.COMBO_DISTANCE_SWORD.get());

    private static final AnimationAccessor<StaticAnimation> SWORD_AUTO1 = anim("epicfightx", "biped/combat/sword_auto1");
    private static final AnimationAccessor<StaticAnimation> SWORD_AUTO2 = anim("epicfightx", "biped/combat/sword_auto2");
    private static final AnimationAccessor<StaticAnimation> SWORD_AUTO3 = anim("epicfightx", "biped/combat/sword_auto3");
    private static final AnimationAccessor<StaticAnimation> SWORD_AUTO4 = anim("epicfightx", "biped/combat/sword_auto4");
    private static final AnimationAccessor<StaticAnimation> SWORD_AUTO5 = anim("epicfightx", "biped/combat/sword_auto5");
    private static final AnimationAccessor<StaticAnimation> SWORD_DASH = anim("epicfightx", "biped/combat/sword_dash");
    private static final AnimationAccessor<StaticAnimation> SWORD_AIRSLASH = anim("epicfightx", "biped/combat/sword_airslash");
    /** Sword skill clip. */
    private static final AnimationAccessor<StaticAnimation> SCYTHE_AIRSLASH = anim("efn", "biped/scythe/combat/scythe_airslash");

    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> SWORD = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Skill: instant strike within the skill distance.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(instantSkill(SCYTHE_AIRSLASH, MobsEpicfiedConfig.SKILL_ENABLED_SWORD)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, SWORD_SKILL_DISTANCE))))
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(SWORD_AUTO1, SWORD_AUTO2, SWORD_AUTO3,
                    SWORD_AUTO4, SWORD_AUTO5),
                    SWORD_DASH, SWORD_AIRSLASH, false, 1, SWORD_COMBO_DISTANCE,
                    mobpatch -> !skillCurrentlyEligible(mobpatch, SWORD_SKILL_DISTANCE, MobsEpicfiedConfig.SKILL_ENABLED_SWORD, SCYTHE_AIRSLASH)));

    // =========================================================================
    // Axe
    // =========================================================================

    private static final DoubleSupplier AXE_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_AXE.get();
    /** Near skill (pose, then greatsword dash): within this distance. */
    private static final DoubleSupplier AXE_SKILL_DISTANCE_NEAR =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_AXE_NEAR.get(), MobsEpicfiedConfig.COMBO_DISTANCE_AXE.get());
    /** Far skill: between the near distance and this one. */
    private static final DoubleSupplier AXE_SKILL_DISTANCE_FAR = () -> MobsEpicfiedConfig.SKILL_DISTANCE_AXE_FAR.get();

    /**
     * The axe autos, dash and airslash resolve under "epicfightx", like the other single-wield
     * combos.
     */
    private static final AnimationAccessor<StaticAnimation> AXE_AUTO1 = anim("epicfightx", "biped/combat/axe_auto1");
    private static final AnimationAccessor<StaticAnimation> AXE_AUTO2 = anim("epicfightx", "biped/combat/axe_auto2");
    private static final AnimationAccessor<StaticAnimation> AXE_AUTO3 = anim("epicfightx", "biped/combat/axe_auto3");
    private static final AnimationAccessor<StaticAnimation> AXE_AUTO4 = anim("epicfightx", "biped/combat/axe_auto4");
    private static final AnimationAccessor<StaticAnimation> AXE_AUTO5 = anim("epicfightx", "biped/combat/axe_auto5");
    private static final AnimationAccessor<StaticAnimation> AXE_DASH = anim("epicfightx", "biped/combat/axe_dash");
    private static final AnimationAccessor<StaticAnimation> AXE_AIRSLASH = anim("epicfightx", "biped/combat/axe_airslash");
    /** Near skill pose. */
    private static final AnimationAccessor<StaticAnimation> HOLD_GREATSWORD = anim("epicfightx", "biped/living/hold_greatsword");
    /** Near skill payoff. */
    private static final AnimationAccessor<StaticAnimation> AXE_SKILL_GREATSWORD_DASH = anim("epicfight", "biped/combat/greatsword_dash");
    /** Far skill clip. */
    private static final AnimationAccessor<StaticAnimation> EXSILIUMGLADIUS_D = anim("efn", "biped/exsiliumgladius_reborn/exsiliumgladius_d");

    /**
     * The near payoff is resolved under "epicfight", not "epicfightx" like the autos. The near
     * series runs from 0 to the near distance and the far series from the near distance to the far
     * one. The far distance does not go through skillDistance. The combo yields up to the far
     * distance (the near one while the far clip is missing), so within that range an eligible axe
     * skill holds back the auto chain.
     */
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> AXE = CombatBehaviors.<HumanoidMobPatch<?>>builder()
            // Near skill: hold the greatsword pose, then the greatsword dash.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(poseThenPayoff(HOLD_GREATSWORD, 10, AXE_SKILL_GREATSWORD_DASH, MobsEpicfiedConfig.SKILL_ENABLED_AXE)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, AXE_SKILL_DISTANCE_NEAR))))
            // Far skill: instant strike.
            .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                    .nextBehavior(instantSkill(EXSILIUMGLADIUS_D, MobsEpicfiedConfig.SKILL_ENABLED_AXE)
                    .withinEyeHeight()
                    .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, AXE_SKILL_DISTANCE_NEAR, AXE_SKILL_DISTANCE_FAR))))
            .newBehaviorSeries(ComboBehaviors.comboSeries(Arrays.asList(AXE_AUTO1, AXE_AUTO2, AXE_AUTO3,
                    AXE_AUTO4, AXE_AUTO5),
                    AXE_DASH, AXE_AIRSLASH, false, 1, AXE_COMBO_DISTANCE,
                    mobpatch -> !(skillCurrentlyEligible(mobpatch, AXE_SKILL_DISTANCE_NEAR, MobsEpicfiedConfig.SKILL_ENABLED_AXE, HOLD_GREATSWORD, AXE_SKILL_GREATSWORD_DASH)
                            || skillCurrentlyEligible(mobpatch, AXE_SKILL_DISTANCE_FAR, MobsEpicfiedConfig.SKILL_ENABLED_AXE, EXSILIUMGLADIUS_D))));

    // =========================================================================
    // Dual-wield profiles
    // =========================================================================

    private static final DoubleSupplier DUAL_SWORD_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_SWORD.get();
    /**
     * The dual profiles use the same supplier pattern as the single ones: combo distance read
     * directly, skill distance moved past an equal combo distance.
     */
    private static final DoubleSupplier DUAL_SWORD_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_DUAL_SWORD.get(), MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_SWORD.get());
    private static final DoubleSupplier DUAL_DAGGER_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_DAGGER.get();
    private static final DoubleSupplier DUAL_DAGGER_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_DUAL_DAGGER.get(), MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_DAGGER.get());
    private static final DoubleSupplier DUAL_GREATSWORD_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_GREATSWORD.get();
    private static final DoubleSupplier DUAL_GREATSWORD_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_DUAL_GREATSWORD.get(), MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_GREATSWORD.get());
    private static final DoubleSupplier DUAL_AXE_COMBO_DISTANCE = () -> MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_AXE.get();
    private static final DoubleSupplier DUAL_AXE_SKILL_DISTANCE =
            () -> skillDistance(MobsEpicfiedConfig.SKILL_DISTANCE_DUAL_AXE.get(), MobsEpicfiedConfig.COMBO_DISTANCE_DUAL_AXE.get());

    private static final AnimationAccessor<StaticAnimation> SWORD_DUAL_AUTO1 = anim("epicfightx", "biped/combat/sword_dual_auto1");
    private static final AnimationAccessor<StaticAnimation> SWORD_DUAL_AUTO2 = anim("epicfightx", "biped/combat/sword_dual_auto2");
    private static final AnimationAccessor<StaticAnimation> SWORD_DUAL_AUTO3 = anim("epicfightx", "biped/combat/sword_dual_auto3");
    private static final AnimationAccessor<StaticAnimation> SWORD_DUAL_AUTO4 = anim("epicfightx", "biped/combat/sword_dual_auto4");
    private static final AnimationAccessor<StaticAnimation> SWORD_DUAL_AUTO5 = anim("epicfightx", "biped/combat/sword_dual_auto5");
    private static final AnimationAccessor<StaticAnimation> SWORD_DUAL_DASH = anim("epicfightx", "biped/combat/sword_dual_dash");
    private static final AnimationAccessor<StaticAnimation> SWORD_DUAL_AIRSLASH = anim("epicfightx", "biped/combat/sword_dual_airslash");

    private static final AnimationAccessor<StaticAnimation> DAGGER_DUAL_AUTO1 = anim("epicfightx", "biped/combat/dagger_dual_auto1");
    private static final AnimationAccessor<StaticAnimation> DAGGER_DUAL_AUTO2 = anim("epicfightx", "biped/combat/dagger_dual_auto2");
    private static final AnimationAccessor<StaticAnimation> DAGGER_DUAL_AUTO3 = anim("epicfightx", "biped/combat/dagger_dual_auto3");
    private static final AnimationAccessor<StaticAnimation> DAGGER_DUAL_AUTO4 = anim("epicfightx", "biped/combat/dagger_dual_auto4");
    private static final AnimationAccessor<StaticAnimation> DAGGER_DUAL_AUTO5 = anim("epicfightx", "biped/combat/dagger_dual_auto5");
    private static final AnimationAccessor<StaticAnimation> DAGGER_DUAL_DASH = anim("epicfightx", "biped/combat/dagger_dual_dash");
    private static final AnimationAccessor<StaticAnimation> DAGGER_DUAL_AIRSLASH = anim("epicfightx", "biped/combat/dagger_dual_airslash");

    /**
     * The dual greatsword has four autos, not five, and is resolved under "efdualwield_expansion".
     */
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_DUAL_AUTO1 = anim("efdualwield_expansion", "biped/combat/greatsword_dual_auto_1");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_DUAL_AUTO2 = anim("efdualwield_expansion", "biped/combat/greatsword_dual_auto_2");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_DUAL_AUTO3 = anim("efdualwield_expansion", "biped/combat/greatsword_dual_auto_3");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_DUAL_AUTO4 = anim("efdualwield_expansion", "biped/combat/greatsword_dual_auto_4");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_DUAL_DASH = anim("efdualwield_expansion", "biped/combat/greatsword_dual_dash");
    private static final AnimationAccessor<StaticAnimation> GREATSWORD_DUAL_AIRSLASH = anim("efdualwield_expansion", "biped/combat/greatsword_dual_airslash");

    /**
     * The dual axe has three autos and a dash but no airslash of its own; DUAL_AXE reuses
     * SWORD_DUAL_AIRSLASH.
     */
    private static final AnimationAccessor<StaticAnimation> AXE_DUAL_AUTO1 = anim("efdualwield_expansion", "biped/combat/axe_dual_auto_1");
    private static final AnimationAccessor<StaticAnimation> AXE_DUAL_AUTO2 = anim("efdualwield_expansion", "biped/combat/axe_dual_auto_2");
    private static final AnimationAccessor<StaticAnimation> AXE_DUAL_AUTO3 = anim("efdualwield_expansion", "biped/combat/axe_dual_auto_3");
    private static final AnimationAccessor<StaticAnimation> AXE_DUAL_DASH = anim("efdualwield_expansion", "biped/combat/axe_dual_dash");

    // Dual-wield skill clips.
    private static final AnimationAccessor<StaticAnimation> NF_DUAL_SKILL = anim("efn", "biped/nf_dual/nf_dual_skill");
    /**
     * This is the dual-dagger skill clip, and it is checked in DUAL_DAGGER_AVAILABLE.
     */
    private static final AnimationAccessor<StaticAnimation> NF_CLAW_N_AUTO1 = anim("efn", "biped/nf_claw_n/nf_claw_auto1");
    private static final AnimationAccessor<StaticAnimation> NF_DUAL_SKILL_HIT = anim("efn", "biped/nf_dual/nf_dual_skill_hit");
    private static final AnimationAccessor<StaticAnimation> EXSILIUMGLADIUS_AA = anim("efn", "biped/exsiliumgladius_reborn/exsiliumgladius_aa");
    private static final AnimationAccessor<StaticAnimation> EXSILIUMGLADIUS_AAB = anim("efn", "biped/exsiliumgladius_reborn/exsiliumgladius_aab");
    private static final AnimationAccessor<StaticAnimation> EXSILIUMGLADIUS_ABA = anim("efn", "biped/exsiliumgladius_reborn/exsiliumgladius_aba");

    /** A dual profile is available only when every clip it uses resolved. */
    private static final boolean DUAL_SWORD_AVAILABLE = allPresent(NF_DUAL_SKILL, SWORD_DUAL_AUTO1, SWORD_DUAL_AUTO2,
            SWORD_DUAL_AUTO3, SWORD_DUAL_AUTO4, SWORD_DUAL_AUTO5, SWORD_DUAL_DASH, SWORD_DUAL_AIRSLASH);
    /**
     * Each flag is computed once while the class initializes and never again. If any one listed
     * key did not resolve, dualBuilderFor returns null for that category for the rest of the run.
     */
    private static final boolean DUAL_DAGGER_AVAILABLE = allPresent(NF_CLAW_N_AUTO1, DAGGER_DUAL_AUTO1, DAGGER_DUAL_AUTO2,
            DAGGER_DUAL_AUTO3, DAGGER_DUAL_AUTO4, DAGGER_DUAL_AUTO5, DAGGER_DUAL_DASH, DAGGER_DUAL_AIRSLASH);
    private static final boolean DUAL_GREATSWORD_AVAILABLE = allPresent(EXSILIUMGLADIUS_AA, EXSILIUMGLADIUS_AAB,
            GREATSWORD_DUAL_AUTO1, GREATSWORD_DUAL_AUTO2, GREATSWORD_DUAL_AUTO3, GREATSWORD_DUAL_AUTO4,
            GREATSWORD_DUAL_DASH, GREATSWORD_DUAL_AIRSLASH);
    /**
     * SWORD_DUAL_AIRSLASH is listed because the dual axe uses it as its airslash, so the dual-axe
     * profile also depends on that sword clip resolving.
     */
    private static final boolean DUAL_AXE_AVAILABLE = allPresent(EXSILIUMGLADIUS_ABA, NF_DUAL_SKILL_HIT,
            AXE_DUAL_AUTO1, AXE_DUAL_AUTO2, AXE_DUAL_AUTO3, AXE_DUAL_DASH, SWORD_DUAL_AIRSLASH);

    /**
     * With no arguments the loop never runs and the result is true; the dual combos depend on that
     * when they call skillCurrentlyEligible with no clips.
     */
    private static boolean allPresent(AnimationAccessor<?>... accessors) {
        for (AnimationAccessor<?> accessor : accessors) {
            if (accessor == null) {
                return false;
            }
        }
        return true;
    }

    /** The shared dual-wield shape: a skill-position step, then the auto chain -> dash -> airslash combo. */
    private static CombatBehaviors.Builder<HumanoidMobPatch<?>> dualProfile(
            CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> skill, DoubleSupplier skillDistance,
            ForgeConfigSpec.BooleanValue skillEnabledConfig, DoubleSupplier comboDistance,
            List<AnimationAccessor<StaticAnimation>> autos, AnimationAccessor<StaticAnimation> dash,
            AnimationAccessor<StaticAnimation> airslash) {
        // The skill series gets the same weight, non-interruptible, non-looping settings as the
        // single-wield profiles, plus the eye-height and 0-to-skillDistance gates.
        return CombatBehaviors.<HumanoidMobPatch<?>>builder()
                .newBehaviorSeries(CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder().weight(100000.0F).canBeInterrupted(false).looping(false)
                        .nextBehavior(skill.withinEyeHeight()
                        .custom(mobpatch -> ComboBehaviors.inDistance(mobpatch, 0, skillDistance))))
                .newBehaviorSeries(ComboBehaviors.comboSeries(autos, dash, airslash, true, 1, comboDistance,
                        mobpatch -> !skillCurrentlyEligible(mobpatch, skillDistance, skillEnabledConfig)));
    }

    /** True when {@code animation} is the given weapon's dual-wield finisher clip (dash or airslash). */
    public static boolean isDualFinisherAnimation(WeaponCategory category, DynamicAnimation animation) {
        // A null category returns false here, unlike the single-wield check, because no
        // bare-handed dual profile exists.
        if (animation == null || category == null) {
            return false;
        }
        if (category == CapabilityItem.WeaponCategories.SWORD) {
            return matches(SWORD_DUAL_DASH, animation) || matches(SWORD_DUAL_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.DAGGER) {
            return matches(DAGGER_DUAL_DASH, animation) || matches(DAGGER_DUAL_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
            return matches(GREATSWORD_DUAL_DASH, animation) || matches(GREATSWORD_DUAL_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.AXE) {
            // The dual axe shares SWORD_DUAL_AIRSLASH, so that clip counts as a dual finisher
            // under both SWORD and AXE.
            return matches(AXE_DUAL_DASH, animation) || matches(SWORD_DUAL_AIRSLASH, animation);
        }
        return false;
    }

    /**
     * True when {@code animation} is the given weapon's single-wield finisher clip (dash or
     * airslash); a {@code null} category means bare-handed.
     */
    public static boolean isSingleFinisherAnimation(WeaponCategory category, DynamicAnimation animation) {
        // A null category means bare-handed and is checked against the fist finishers.
        if (animation == null) {
            return false;
        }
        if (category == null) {
            return matches(FIST_DASH, animation) || matches(FIST_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
            return matches(GREATSWORD_DASH, animation) || matches(GREATSWORD_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.TACHI) {
            return matches(TACHI_DASH, animation) || matches(TACHI_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.LONGSWORD) {
            return matches(LONGSWORD_DASH, animation) || matches(LONGSWORD_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.DAGGER) {
            return matches(DAGGER_DASH, animation) || matches(DAGGER_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.SPEAR) {
            return matches(SPEAR_TWOHAND_DASH, animation) || matches(SPEAR_TWOHAND_AIRSLASH, animation);
        }
        // Both the sheathed and the drawn finishers count, because a mob switches combo series
        // once the blade is drawn.
        if (category == CapabilityItem.WeaponCategories.UCHIGATANA) {
            return matches(UCHIGATANA_DASH, animation) || matches(UCHIGATANA_AIRSLASH, animation)
                    || matches(UCHIGATANA_SHEATH_DASH, animation)
                    || matches(UCHIGATANA_SHEATH_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.SWORD) {
            return matches(SWORD_DASH, animation) || matches(SWORD_AIRSLASH, animation);
        }
        if (category == CapabilityItem.WeaponCategories.AXE) {
            return matches(AXE_DASH, animation) || matches(AXE_AIRSLASH, animation);
        }
        return false;
    }

    public static boolean isLongswordPose(DynamicAnimation animation) {
        // SHADOW_RUSH is resolved from the same key as TACHI_SKILL.
        return matches(SHADOW_RUSH, animation);
    }

    /**
     * Which skill-effect suppression applies to {@code animation}: 0 = none; 1 or 2 = the
     * suppression mode for a skill clip whose effects are switched off in the config.
     */
    public static int effectSuppressionMode(StaticAnimation animation) {
        // The checks run in order and the first match wins. A config toggle set to true leaves its
        // clip at 0. Example: with SWORD_SKILL_EFFECTS false and the animation being
        // SCYTHE_AIRSLASH, the result is 1; with DUAL_AXE_SKILL_EFFECTS false and
        // NF_DUAL_SKILL_HIT, it is 2.
        if (animation == null) {
            return 0;
        }
        if (!MobsEpicfiedConfig.SWORD_SKILL_EFFECTS.get() && matches(SCYTHE_AIRSLASH, animation)) {
            return 1;
        }
        if (!MobsEpicfiedConfig.DUAL_SWORD_SKILL_EFFECTS.get() && matches(NF_DUAL_SKILL, animation)) {
            return 1;
        }
        if (!MobsEpicfiedConfig.DUAL_AXE_SKILL_EFFECTS.get() && matches(NF_DUAL_SKILL_HIT, animation)) {
            return 2;
        }
        return 0;
    }

    // =========================================================================
    // Per-mob attack speeds for the attack animations declared here
    // =========================================================================

    private static List<AnimationAccessor<StaticAnimation>> allAttackAccessors() {
        // Every static AnimationAccessor field declared in this class is scanned, including clips
        // that no profile plays, so any that resolve to an AttackAnimation get hooked as well.
        List<AnimationAccessor<StaticAnimation>> found = new ArrayList<>();
        for (Field field : MobsEpicfiedCombatBehaviors.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())
                    || !AnimationAccessor.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                // The fields are private, so reflective reads need setAccessible before get.
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                AnimationAccessor<StaticAnimation> accessor = (AnimationAccessor<StaticAnimation>) field.get(null);
                StaticAnimation animation = accessor == null ? null : accessor.get();
                // Unresolved fields and clips that aren't AttackAnimations are skipped. contains
                // compares with equals, so an accessor held by two fields is listed once when the
                // two compare equal.
                if (animation instanceof AttackAnimation && !found.contains(accessor)) {
                    found.add(accessor);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOGGER.warn("mobs_epicfied: could not inspect animation field {}", field.getName(), e);
            }
        }
        return found;
    }

    /**
     * Guards installSpeedHooks against running twice; it is reset to false only when a run hooks
     * nothing.
     */
    private static final AtomicBoolean SPEED_HOOKS_INSTALLED = new AtomicBoolean(false);

    /**
     * Adds a play-speed modifier, once, to every resolved attack animation declared here. It keeps
     * any existing modifier's result; where that leaves the speed at 1.0, humanoid mobs use the
     * speed from {@link MobAttackSpeeds} when one is configured. Re-arms when nothing could be
     * hooked yet.
     */
    public static void installSpeedHooks() {
        // compareAndSet lets exactly one caller through. Any other call returns at once, even
        // while the first is still running, and every later call returns too once hooks are
        // installed.
        if (!SPEED_HOOKS_INSTALLED.compareAndSet(false, true)) {
            return;
        }
        List<AnimationAccessor<StaticAnimation>> all = allAttackAccessors();
        int hooked = 0;
        for (AnimationAccessor<StaticAnimation> accessor : all) {
            try {
                StaticAnimation animation = accessor == null ? null : accessor.get();
                if (animation == null) {
                    continue;
                }
                // The current modifier is read before the new one is added, so the wrapper can
                // call it and keep its result.
                Optional<PlaybackSpeedModifier> existing =
                        animation.getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER);
                PlaybackSpeedModifier original = existing.orElse(null);
                animation.addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER,
                        (PlaybackSpeedModifier) (self, entitypatch, speed, prevElapsed, elapsed) -> {
                            // With no earlier modifier the base result is 1.0F, which means "no
                            // opinion" and lets the configured per-mob speed apply.
                            float result = original == null ? 1.0F : original.modify(self, entitypatch, speed, prevElapsed, elapsed);
                            if (entitypatch instanceof HumanoidMobPatch<?> mobpatch) {
                                // Exact float equality is intended: an earlier modifier that
                                // returns 1.0 is treated the same as having none, so
                                // MobAttackSpeeds.compute is asked. Any other value it returns
                                // wins.
                                if (result == 1.0F) {
                                    Double configured = MobAttackSpeeds.compute(mobpatch, self);
                                    if (configured != null) {
                                        return configured.floatValue();
                                    }
                                }
                            }
                            // Example: with no earlier modifier and no configured speed, an
                            // incoming speed of 1.2 is returned unchanged. With an earlier
                            // modifier returning 0.8, the result is 0.8 and the config is never
                            // consulted.
                            return original == null ? speed : result; // no configured speed -> untouched
                        });
                // Counts only animations whose property was added without an exception, so a run
                // where every accessor failed counts as nothing hooked.
                hooked++;
            } catch (RuntimeException e) {
                LOGGER.warn("mobs_epicfied: could not hook play-speed modifier on an animation", e);
            }
        }
        // This usually means the animations were not loaded yet when the call ran. Clearing the
        // flag lets a later call scan again.
        if (hooked == 0) {
            // Nothing resolved yet: re-arm so a later call can install the hooks.
            SPEED_HOOKS_INSTALLED.set(false);
            return;
        }
        LOGGER.info("mobs_epicfied: play-speed hooks installed on {} attack animation(s)", hooked);
    }

    /**
     * The dual builders are built whether or not their clips resolved; dualBuilderFor returns one
     * only when its AVAILABLE flag is true. They are declared after every accessor and flag they
     * use, which static initialization order requires.
     */
    private static final CombatBehaviors.Builder<HumanoidMobPatch<?>> DUAL_SWORD = dualProfile(
            instantSkill(NF_DUAL_SKILL, MobsEpicfiedConfig.SKILL_ENABLED_DUAL_SWORD), DUAL_SWORD_SKILL_DISTANCE,
            MobsEpicfiedConfig.SKILL_ENABLED_DUAL_SWORD, DUAL_SWORD_COMBO_DISTANCE,
            Arrays.asList(SWORD_DUAL_AUTO1, SWORD_DUAL_AUTO2, SWORD_DUAL_AUTO3, SWORD_DUAL_AUTO4, SWORD_DUAL_AUTO5),
            SWORD_DUAL_DASH, SWORD_DUAL_AIRSLASH);

    private static final CombatBehaviors.Builder<HumanoidMobPatch<?>> DUAL_DAGGER = dualProfile(
            instantSkill(NF_CLAW_N_AUTO1, MobsEpicfiedConfig.SKILL_ENABLED_DUAL_DAGGER), DUAL_DAGGER_SKILL_DISTANCE,
            MobsEpicfiedConfig.SKILL_ENABLED_DUAL_DAGGER, DUAL_DAGGER_COMBO_DISTANCE,
            Arrays.asList(DAGGER_DUAL_AUTO1, DAGGER_DUAL_AUTO2, DAGGER_DUAL_AUTO3, DAGGER_DUAL_AUTO4, DAGGER_DUAL_AUTO5),
            DAGGER_DUAL_DASH, DAGGER_DUAL_AIRSLASH);

    /**
     * The dual greatsword chains EXSILIUMGLADIUS_AA into EXSILIUMGLADIUS_AAB after
     * DUAL_GREATSWORD_FIRST_HIT_SECONDS scaled by SKILL_ATTACK_SPEED_DUAL_GREATSWORD.
     */
    private static final CombatBehaviors.Builder<HumanoidMobPatch<?>> DUAL_GREATSWORD = dualProfile(
            chainedSkill(EXSILIUMGLADIUS_AA, DUAL_GREATSWORD_FIRST_HIT_SECONDS, EXSILIUMGLADIUS_AAB, MobsEpicfiedConfig.SKILL_ENABLED_DUAL_GREATSWORD, MobsEpicfiedConfig.SKILL_ATTACK_SPEED_DUAL_GREATSWORD), DUAL_GREATSWORD_SKILL_DISTANCE,
            MobsEpicfiedConfig.SKILL_ENABLED_DUAL_GREATSWORD, DUAL_GREATSWORD_COMBO_DISTANCE,
            Arrays.asList(GREATSWORD_DUAL_AUTO1, GREATSWORD_DUAL_AUTO2, GREATSWORD_DUAL_AUTO3, GREATSWORD_DUAL_AUTO4),
            GREATSWORD_DUAL_DASH, GREATSWORD_DUAL_AIRSLASH);

    /** Skill pose held 14 ticks before the hit. */
    private static final CombatBehaviors.Builder<HumanoidMobPatch<?>> DUAL_AXE = dualProfile(
            poseThenPayoff(EXSILIUMGLADIUS_ABA, 14, NF_DUAL_SKILL_HIT, MobsEpicfiedConfig.SKILL_ENABLED_DUAL_AXE), DUAL_AXE_SKILL_DISTANCE,
            MobsEpicfiedConfig.SKILL_ENABLED_DUAL_AXE, DUAL_AXE_COMBO_DISTANCE,
            Arrays.asList(AXE_DUAL_AUTO1, AXE_DUAL_AUTO2, AXE_DUAL_AUTO3),
            AXE_DUAL_DASH, SWORD_DUAL_AIRSLASH);

    static {
        // Group the unresolved keys by owning mod: warn for installed mods, info for absent ones.
        Map<String, List<String>> byMod = new LinkedHashMap<>();
        // The static block comes after every anim(...) field, so UNRESOLVED is complete when it
        // runs. Each key holds the ':' that anim inserted, and splitting at its first occurrence
        // turns "efn:biped/nf_dual/nf_dual_skill" into "efn" and "biped/nf_dual/nf_dual_skill".
        for (String key : UNRESOLVED) {
            // LinkedHashMap keeps mods in the order their first failure was recorded, so the log
            // follows the field order of the class.
            byMod.computeIfAbsent(key.substring(0, key.indexOf(':')), k -> new ArrayList<>())
                    .add(key.substring(key.indexOf(':') + 1));
        }
        // When nothing failed, a single line reports that, along with the four dual-profile flags,
        // which are then all true.
        if (byMod.isEmpty()) {
            LOGGER.info("mobs_epicfied: every moveset animation resolved"
                    + " (dual profiles available: sword={} dagger={} greatsword={} axe={})",
                    DUAL_SWORD_AVAILABLE, DUAL_DAGGER_AVAILABLE, DUAL_GREATSWORD_AVAILABLE, DUAL_AXE_AVAILABLE);
        } else {
            byMod.forEach((modid, paths) -> {
                // A mod that is loaded but left keys unresolved gets a warning listing the paths;
                // a mod that isn't loaded gets only a count at info level.
                if (ModList.get().isLoaded(modid)) {
                    LOGGER.warn("mobs_epicfied: '{}' is installed but {} animation(s) didn't resolve"
                            + " (renamed/removed in this version?): {}", modid, paths.size(), paths);
                } else {
                    LOGGER.info("mobs_epicfied: '{}' isn't installed -- {} animation(s) from it skipped,"
                            + " moves that need them stay unavailable", modid, paths.size());
                }
            });
            // The dual-profile flags are logged after the per-mod lines, so the log shows which
            // dual profiles the failures disabled.
            LOGGER.info("mobs_epicfied: dual profiles available: sword={} dagger={} greatsword={} axe={}",
                    DUAL_SWORD_AVAILABLE, DUAL_DAGGER_AVAILABLE, DUAL_GREATSWORD_AVAILABLE, DUAL_AXE_AVAILABLE);
        }
    }
}
