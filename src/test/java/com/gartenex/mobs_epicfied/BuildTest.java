/*
 * Checks that a zombie summoned holding an Epic Fight iron greatsword exposes its attack table
 * through PatchTableAccess. The builder it reports must be Epic Fight's own greatsword builder and
 * not the mod's, and the described table must tag the greatsword's two-hand row as the Epic Fight
 * default.
 */
package com.gartenex.mobs_epicfied;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.combat.MobsEpicfiedCombatBehaviors;
import com.gartenex.mobs_epicfied.combat.PatchTableAccess;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.entity.ai.goal.MobCombatBehaviors;

/** The mixins are applied: a humanoid patch is read through PatchTableAccess. */
class BuildTest {
    @BeforeEach
    void reset() {
        // Host.reset deletes the mod's config file and reloads it, so a value written by another
        // test cannot change which builder the patch picks.
        Host.reset();
    }

    @Test
    void patchTableShowsEpicFightDefaults() {
        HumanoidMobPatch<?> patch = Host.patch(Host.summon("summon minecraft:zombie 3 64 3 epicfight:iron_greatsword"));
        PatchTableAccess table = (PatchTableAccess) patch;
        // assertSame checks identity: a copied or wrapped builder would fail here even if it held
        // the same motions.
        assertSame(MobCombatBehaviors.HUMANOID_GREATSWORD, table.mobsepicfied$tableBuilder());
        assertTrue(MobsEpicfiedCombatBehaviors.isEpicFightDefaultBuilder(table.mobsepicfied$tableBuilder()));
        // The negative case keeps isEpicFightDefaultBuilder from passing by answering true for
        // every builder.
        assertFalse(MobsEpicfiedCombatBehaviors.isEpicFightDefaultBuilder(MobsEpicfiedCombatBehaviors.GREATSWORD));
        // The message argument prints the whole described table when the row is missing.
        assertTrue(table.mobsepicfied$describeTable().contains("GREATSWORD: TWO_HAND(EF default)"),
                String.valueOf(table.mobsepicfied$describeTable()));
    }
}
