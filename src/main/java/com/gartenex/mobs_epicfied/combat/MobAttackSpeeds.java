/*
 * Chooses the attack-speed value for the clip a mod-owned humanoid mob is playing, or returns null
 * when it has none to give. Each animation is first classified into bit flags per weapon category,
 * and the result is cached. compute() then tries the dual-wield speeds, returns null for longsword
 * pose clips, and otherwise picks the skill, finisher or normal config value for the main-hand
 * category, with the fist values used for an empty hand.
 */
package com.gartenex.mobs_epicfied.combat;

import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

public final class MobAttackSpeeds {
	/**
	 * Flags are distinct bits and combine in one int: a skill clip that is also a dual finisher
	 * gets 1 | 4 = 5.
	 */
	private static final int SKILL = 1;

	private static final int SINGLE_FINISHER = 2;

	private static final int DUAL_FINISHER = 4;

	private static final int LONGSWORD_POSE = 8;

	private MobAttackSpeeds() {
	}

	/**
	 * ConcurrentHashMap rejects null keys, so an empty hand's null category is filed under this
	 * sentinel.
	 */
	private static final Object NULL_CATEGORY = new Object();

	private static final Map<Object, Map<DynamicAnimation, Integer>> KINDS = new ConcurrentHashMap<>();

	private static int kind(WeaponCategory category, DynamicAnimation animation) {
		// Each inner map has weak keys, so cached flags do not keep an animation reachable; it is
		// synchronized because the maps are shared across threads.
		Map<DynamicAnimation, Integer> perCategory = KINDS.computeIfAbsent(category == null ? NULL_CATEGORY : category,
				k -> Collections.synchronizedMap(new WeakHashMap<>()));
		Integer cached = perCategory.get(animation);
		if (cached != null) {
			return cached;
		}
		int flags = 0;
		if (MobsEpicfiedCombatBehaviors.isSkillAnimation(category, animation)) {
			flags |= SKILL;
		}
		if (MobsEpicfiedCombatBehaviors.isSingleFinisherAnimation(category, animation)) {
			flags |= SINGLE_FINISHER;
		}
		if (MobsEpicfiedCombatBehaviors.isDualFinisherAnimation(category, animation)) {
			flags |= DUAL_FINISHER;
		}
		// The longsword pose flag is only set when the category is LONGSWORD.
		if (category == CapabilityItem.WeaponCategories.LONGSWORD
				&& MobsEpicfiedCombatBehaviors.isLongswordPose(animation)) {
			flags |= LONGSWORD_POSE;
		}
		perCategory.put(animation, flags);
		return flags;
	}

	public static Double compute(HumanoidMobPatch<?> mobpatch, DynamicAnimation animation) {
		if (!MobSupport.ownsMoveset(mobpatch)) {
			return null;
		}

		CapabilityItem item = mobpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
		WeaponCategory category = item.isEmpty() ? null : item.getWeaponCategory();
		int kind = kind(category, animation);
		boolean isSkill = (kind & SKILL) != 0;

		// An empty main hand skips the dual check and falls through to the fist values.
		Double dual = item.isEmpty() ? null
				: dualMultiplier(mobpatch, category, isSkill, (kind & DUAL_FINISHER) != 0);
		if (dual != null) {
			return dual;
		}

		// Longsword pose clips yield null, just as an unsupported category does.
		if ((kind & LONGSWORD_POSE) != 0) {
			return null;
		}

		// The skill flag wins over the finisher flag: flags 3 (skill and single finisher) pick the
		// skill speed.
		boolean finisher = !isSkill && (kind & SINGLE_FINISHER) != 0;
		if (item.isEmpty()) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_FIST.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_FIST.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_FIST.get();
		}
		if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_GREATSWORD.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_GREATSWORD.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_GREATSWORD.get();
		}
		if (category == CapabilityItem.WeaponCategories.TACHI) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_TACHI.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_TACHI.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_TACHI.get();
		}
		if (category == CapabilityItem.WeaponCategories.LONGSWORD) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_LONGSWORD.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_LONGSWORD.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_LONGSWORD.get();
		}
		if (category == CapabilityItem.WeaponCategories.SPEAR) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_SPEAR.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_SPEAR.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_SPEAR.get();
		}
		if (category == CapabilityItem.WeaponCategories.DAGGER) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_DAGGER.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_DAGGER.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_DAGGER.get();
		}
		if (category == CapabilityItem.WeaponCategories.UCHIGATANA) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_UCHIGATANA.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_UCHIGATANA.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_UCHIGATANA.get();
		}
		if (category == CapabilityItem.WeaponCategories.SWORD) {
			// A sword skill has no separate config value; it is the base sword speed plus the
			// offset, so 1.2 plus 0.3 gives 1.5.
			return isSkill ? MobsEpicfiedConfig.ATTACK_SPEED_SWORD.get()
					+ MobsEpicfiedConfig.SWORD_SKILL_SPEED_OFFSET.get()
					: (finisher ? MobsEpicfiedConfig.FINISHER_SPEED_SWORD.get()
						: MobsEpicfiedConfig.ATTACK_SPEED_SWORD.get());
		}
		if (category == CapabilityItem.WeaponCategories.AXE) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_AXE.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_AXE.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_AXE.get();
		}
		// Any category not listed above gets null.
		return null;
	}

	private static Double dualMultiplier(HumanoidMobPatch<?> mobpatch, WeaponCategory category, boolean isSkill,
			boolean dualFinisherClip) {
		// Returns null, so compute() falls back to the single-hand path, when the hand is empty,
		// the mob is not dual-wielding, or the category has no dual builder.
		if (category == null || !DualWield.isDualWielding(mobpatch)
				|| MobsEpicfiedCombatBehaviors.dualBuilderFor(category) == null) {
			return null;
		}
		// Dual finishers come from the DUAL_FINISHER flag, not the single-hand one.
		boolean finisher = !isSkill && dualFinisherClip;
		if (category == CapabilityItem.WeaponCategories.SWORD) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_DUAL_SWORD.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_DUAL_SWORD.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_DUAL_SWORD.get();
		}
		if (category == CapabilityItem.WeaponCategories.DAGGER) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_DUAL_DAGGER.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_DUAL_DAGGER.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_DUAL_DAGGER.get();
		}
		if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_DUAL_GREATSWORD.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_DUAL_GREATSWORD.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_DUAL_GREATSWORD.get();
		}
		if (category == CapabilityItem.WeaponCategories.AXE) {
			return isSkill ? MobsEpicfiedConfig.SKILL_ATTACK_SPEED_DUAL_AXE.get()
					: finisher ? MobsEpicfiedConfig.FINISHER_SPEED_DUAL_AXE.get()
					: MobsEpicfiedConfig.ATTACK_SPEED_DUAL_AXE.get();
		}
		// Only sword, dagger, greatsword and axe have dual speeds; any other dual-wielded category
		// falls back to its single-hand value.
		return null;
	}
}
