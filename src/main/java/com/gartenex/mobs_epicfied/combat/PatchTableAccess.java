package com.gartenex.mobs_epicfied.combat;

import java.util.List;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;

/**
 * Read access to a humanoid patch's weapon attack-motion table, implemented on
 * {@link HumanoidMobPatch} by {@code MixinHumanoidMobPatchMoveset}.
 */
public interface PatchTableAccess {

    /** One sorted row per weapon category, each style tagged "(EF default)" or "(DATAPACK)". */
    List<String> mobsepicfied$describeTable();

    /** The table's builder for the main-hand item (exact style, else COMMON), or null. */
    CombatBehaviors.Builder<HumanoidMobPatch<?>> mobsepicfied$tableBuilder();
}
