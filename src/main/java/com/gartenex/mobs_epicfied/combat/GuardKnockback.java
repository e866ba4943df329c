/*
 * Shrinks knockback from a hit when the attacker is a PathfinderMob whose moveset this mod owns
 * and whose main-hand category counts as supported, using the configured scale when it is below 1.
 * begin() stores the factor in a thread-local slot, scale() reads it without clearing, and apply()
 * reads and clears it. Callers therefore call begin() first and apply() last on the same thread.
 */
package com.gartenex.mobs_epicfied.combat;

import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public final class GuardKnockback {
	/**
	 * Unset means no scaling, so both readers return their input unchanged.
	 */
	private static final ThreadLocal<Float> FACTOR = new ThreadLocal<>();

	private GuardKnockback() {
	}

	public static void begin(TakeDamageEvent.Attack event) {
		FACTOR.set(factor(event));
	}

	public static float apply(float knockback) {
		Float factor = FACTOR.get();
		// Cleared here so a later hit that skips begin() is not scaled by a stale factor.
		FACTOR.remove();
		return factor == null ? knockback : knockback * factor;
	}

	public static float scale(float value) {
		Float factor = FACTOR.get();
		return factor == null ? value : value * factor;
	}

	private static float factor(TakeDamageEvent.Attack event) {
		double scale = MobsEpicfiedConfig.MOB_GUARD_KNOCKBACK_SCALE.get();
		// A scale of 1 or more disables the feature: the factor is 1 and knockback stays as it is.
		if (scale >= 1.0D || event == null || event.getDamageSource() == null) {
			return 1.0F;
		}
		Entity attacker = event.getDamageSource().m_7639_();
		if (!(attacker instanceof PathfinderMob mob)) {
			return 1.0F;
		}
		HumanoidMobPatch<?> patch = EpicFightCapabilities.getEntityPatch(mob, HumanoidMobPatch.class);
		if (patch == null || !MobSupport.ownsMoveset(patch)) {
			return 1.0F;
		}
		CapabilityItem item = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
		WeaponCategory category = item.isEmpty() ? null : item.getWeaponCategory();
		// With a scale of 0.5, a knockback of 0.4 passed to apply() becomes 0.2.
		return MobsEpicfiedCombatBehaviors.isSupportedWeaponCategory(category) ? (float) scale : 1.0F;
	}
}
