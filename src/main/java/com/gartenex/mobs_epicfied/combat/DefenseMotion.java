/*
 * Reports whether a humanoid mob is inside the protected window of a guard, guard-hit, backward
 * roll, step or neutralized clip. The clip set is resolved lazily from Epic Fight animation
 * accessors and compared by identity. A looping clip protects only for its first second of play,
 * while any other clip protects for its whole length.
 */
package com.gartenex.mobs_epicfied.combat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

public final class DefenseMotion {
	private static final float STANCE_PROTECT_SECONDS = 1.0F;

	/**
	 * Stays null until every accessor resolves; after that it holds the resolved identity set.
	 */
	private static Set<StaticAnimation> clipSet;

	private DefenseMotion() {
	}

	private static Set<StaticAnimation> clips() {
		if (clipSet == null) {
			List<AnimationManager.AnimationAccessor<? extends StaticAnimation>> list = new ArrayList<>();
			list.add(Animations.GREATSWORD_GUARD);
			list.add(Animations.GREATSWORD_GUARD_HIT);
			list.add(Animations.SPEAR_GUARD);
			list.add(Animations.SPEAR_GUARD_HIT);
			list.add(Animations.LONGSWORD_GUARD);
			list.add(Animations.LONGSWORD_GUARD_HIT);
			list.add(Animations.LONGSWORD_GUARD_ACTIVE_HIT1);
			list.add(Animations.UCHIGATANA_GUARD);
			list.add(Animations.UCHIGATANA_GUARD_HIT);
			list.add(Animations.SWORD_DUAL_GUARD);
			list.add(Animations.SWORD_DUAL_GUARD_HIT);
			list.add(Animations.SWORD_GUARD);
			list.add(Animations.SWORD_GUARD_HIT);
			list.add(Animations.SWORD_GUARD_ACTIVE_HIT1);
			list.add(Animations.BIPED_ROLL_BACKWARD);
			list.add(Animations.BIPED_STEP_BACKWARD);
			list.add(Animations.BIPED_STEP_LEFT);
			list.add(Animations.BIPED_STEP_RIGHT);
			list.add(Animations.BIPED_COMMON_NEUTRALIZED);

			// Identity set, so membership means the very same animation instance is playing, not
			// one that merely compares equal.
			Set<StaticAnimation> resolved = Collections.newSetFromMap(new IdentityHashMap<>());
			for (AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor : list) {
				if (accessor == null || accessor.get() == null) {
					// If any accessor is not resolved yet, an empty set is returned without being
					// cached, so the build is retried on the next call and until then no clip
					// counts as defense.
					return Collections.emptySet();
				}
				resolved.add(accessor.get());
			}
			clipSet = resolved;
		}
		return clipSet;
	}

	public static boolean isPlayingDefense(HumanoidMobPatch<?> mobpatch) {
		Animator animator = mobpatch.getAnimator();
		AnimationPlayer player = animator == null ? null : animator.getPlayerFor(null);
		if (player == null || player.isEmpty()) {
			return false;
		}
		StaticAnimation current = (StaticAnimation) player.getRealAnimation().get();
		if (!clips().contains(current)) {
			return false;
		}

		// A looping guard at 1.2 s elapsed is no longer protected, since the limit is 1.0 s; a
		// non-looping step lasting 0.8 s is protected until 0.8 s.
		float limit = current.isRepeat() ? STANCE_PROTECT_SECONDS : current.getTotalTime();
		return player.getElapsedTime() < limit;
	}
}
