package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

/**
 * Event-by-event tracing of combat decisions, the companion to the aggregate counts in
 * {@link CombatStats}. Both are gated behind the same config option
 * ({@link MobsEpicfiedConfig#DEBUG_COMBAT_LOG}).
 *
 * <p>Each line is prefixed with the entity's type, id and {@code tickCount}, so lines are keyed on
 * the entity rather than on the patch object.
 */
public final class CombatDebugLog {

    private static final Logger LOGGER = LogUtils.getLogger();

    private CombatDebugLog() {}

    public static boolean isEnabled() {
        // Read on every call, so a config change applies to the next event without any caching
        // here.
        return MobsEpicfiedConfig.DEBUG_COMBAT_LOG.get();
    }

    /**
     * Log an event for {@code mobpatch}. Cheap no-op when disabled. Routed via
     * {@link #logEntity} on the patch's original entity.
     */
    public static void log(HumanoidMobPatch<?> mobpatch, String message) {
        if (!isEnabled()) {
            return;
        }
        logEntity(mobpatch.getOriginal(), message);
    }

    /**
     * Log an event directly for an entity, with the same prefix as {@link #log}.
     */
    public static void logEntity(Entity entity, String message) {
        // Repeats the enabled check so callers reaching this method directly also return early;
        // log() checks first so the disabled path never touches the entity.
        if (!isEnabled()) {
            return;
        }
        LOGGER.info("[mobs_epicfied] {}#{} t{}: {}", entity.m_6095_().m_147048_(), entity.m_19879_(), entity.f_19797_, message);
    }

    /**
     * Convenience for animation-oriented events: appends the animation's registry name, or
     * {@code "null"} when there is no animation.
     */
    public static void logAnim(HumanoidMobPatch<?> mobpatch, String label, AnimationManager.AnimationAccessor<?> anim) {
        if (!isEnabled()) {
            return;
        }
        // The label concatenation sits after the enabled check so a disabled log builds no string;
        // log() then checks the flag once more.
        log(mobpatch, label + " -> " + (anim == null ? "null" : anim.registryName()));
    }
}
