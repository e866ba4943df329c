package com.gartenex.mobs_epicfied.combat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * A mob dual-wields when it holds the same supported {@link WeaponCategory}
 * in both hands.
 */
public final class DualWield {
	public static final String COMMAND_LOADOUT_TAG = "mobs_epicfied_command_loadout";

	private DualWield() {
	}

	/**
	 * Looks up COMMAND_LOADOUT_TAG in the entity's persistent data.
	 */
	public static boolean hasCommandLoadout(Entity entity) {
		return entity.getPersistentData().m_128471_(COMMAND_LOADOUT_TAG);
	}

	/**
	 * Gives the main-hand category name with "+dual" appended when dual wielding. An empty main
	 * hand never gets the suffix, because isDualWielding needs both hands filled.
	 */
	public static String describe(HumanoidMobPatch<?> mobpatch) {
		CapabilityItem main = mobpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
		// An empty main hand reports "fist" rather than the category of whatever
		// is still in the off-hand.
		String name = main.isEmpty() ? "fist" : String.valueOf(main.getWeaponCategory());
		return isDualWielding(mobpatch) ? name + "+dual" : name;
	}

	/**
	 * Both hands must be filled with the same category instance, and that category must be
	 * supported. Mixed categories never count.
	 */
	public static boolean isDualWielding(HumanoidMobPatch<?> mobpatch) {
		CapabilityItem main = mobpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
		CapabilityItem off = mobpatch.getHoldingItemCapability(InteractionHand.OFF_HAND);
		if (main.isEmpty() || off.isEmpty()) {
			return false;
		}
		WeaponCategory category = main.getWeaponCategory();
		return category == off.getWeaponCategory() && MobsEpicfiedCombatBehaviors.isSupportedWeaponCategory(category);
	}
}
