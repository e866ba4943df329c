// Stand-in for Combat Evolution's CEPatchUtils: per-entity stamina, drained by damage taken; at zero the entity is BREAK for a while, then recovers.
package net.shelmarow.combat_evolution.ai.util;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.shelmarow.combat_evolution.ai.StaminaStatus;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class CEPatchUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger("CombatEvolution");
    public static final float MAX_STAMINA = 10.0F;
    public static final int BREAK_TICKS = 60;

    private static final class Stamina {
        float value = MAX_STAMINA;
        int breakUntil = Integer.MIN_VALUE;
    }

    private static final Map<LivingEntity, Stamina> STAMINA = Collections.synchronizedMap(new WeakHashMap<>());

    private CEPatchUtils() {}

    public static StaminaStatus getStaminaStatus(LivingEntityPatch<?> patch) {
        Stamina s = STAMINA.get(patch.getOriginal());
        if (s == null) return StaminaStatus.COMMON;
        int now = patch.getOriginal().f_19797_;
        if (s.breakUntil != Integer.MIN_VALUE && now >= s.breakUntil) {
            s.breakUntil = Integer.MIN_VALUE;
            s.value = MAX_STAMINA;
            LOGGER.info("[stamina] {}#{} recovered", patch.getOriginal().m_6095_().m_147048_(), patch.getOriginal().m_19879_());
        }
        return s.breakUntil != Integer.MIN_VALUE ? StaminaStatus.BREAK : StaminaStatus.COMMON;
    }

    /** Damage taken drains as much stamina; reaching zero breaks the entity for BREAK_TICKS. */
    public static void onDamageTaken(LivingEntityPatch<?> patch, float amount) {
        if (getStaminaStatus(patch) == StaminaStatus.BREAK) return;
        Stamina s = STAMINA.computeIfAbsent(patch.getOriginal(), k -> new Stamina());
        s.value = Math.max(0.0F, s.value - amount);
        LivingEntity e = patch.getOriginal();
        if (s.value <= 0.0F) {
            s.breakUntil = e.f_19797_ + BREAK_TICKS;
            LOGGER.info("[stamina] {}#{} stamina broken -> BREAK for {} ticks", e.m_6095_().m_147048_(), e.m_19879_(), BREAK_TICKS);
        } else {
            LOGGER.info("[stamina] {}#{} stamina {}", e.m_6095_().m_147048_(), e.m_19879_(), String.format(Locale.ROOT, "%.1f", s.value));
        }
    }
}
