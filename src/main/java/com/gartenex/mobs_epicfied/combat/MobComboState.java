/*
 * Holds public, mutable combo and timing fields for each mob, created on first use by of() and
 * then changed in place by callers. The extension indices start at -1 and the tick stamps start at
 * Integer.MIN_VALUE, so both start out different from any value a real combo step or game tick
 * would set.
 */
package com.gartenex.mobs_epicfied.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

/**
 * Per-mob combo progression state. Kept in a {@link WeakHashMap} so it is
 * freed together with the mob patch — no cleanup needed on despawn/death.
 */
public final class MobComboState {
	private static final Map<MobPatch<?>, MobComboState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

	public boolean usedSubstitutionThisCycle = false;

	public boolean lastHitWasSubstitution = false;

	public boolean uchigatanaDrawn = false;

	public int extension1 = -1;
	public int extension2 = -1;
	public int extensionNormalsPlayed = 0;
	public int progress = 0;
	public int restUntilTick = 0;

	public int lastHitEndTick = 0;

	public String lastMovesetDecision = null;

	public boolean pauseChaseActive = false;

	public int pauseChaseReadyTicks = 0;

	public int lastComboAdvanceTick = Integer.MIN_VALUE;

	public int lastSkillUseTick = Integer.MIN_VALUE;

	public boolean skillInProgress = false;

	public int lastBigStunTick = Integer.MIN_VALUE;

	public static MobComboState of(MobPatch<?> mobpatch) {
		// The synchronized map's computeIfAbsent runs under its lock, so concurrent callers for
		// one patch get the same instance.
		return STATES.computeIfAbsent(mobpatch, k -> new MobComboState());
	}

	private MobComboState() {
	}
}
