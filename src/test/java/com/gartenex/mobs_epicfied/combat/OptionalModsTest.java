/*
 * Checks how combat behaves with and without the optional mods, each test tagged with the mod
 * setup it runs under (bare, noefn, awakened). Tests summon a mob through Host, advance the server
 * with tick commands, and assert on the returned command output and on Host's accumulated log.
 * linesOf narrows the output to one mob's lines. Startup notices must appear exactly once, so
 * count() matters as much as the contains checks.
 */
package com.gartenex.mobs_epicfied.combat;

import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.linesOf;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Single and dual movesets and Combat Evolution's groggy state with and without the optional mods. */
class OptionalModsTest extends CombatTestSupport {
    /**
     * Splits on the quoted needle and subtracts one; the -1 limit keeps trailing empty pieces, so
     * "a,b," on "," gives 3 pieces and a count of 2, and text without the needle gives 1 piece and
     * 0.
     */
    private static int count(String text, String needle) {
        return text.split(java.util.regex.Pattern.quote(needle), -1).length - 1;
    }

    @Test
    @Tag("bare")
    void withoutTheOptionalModsSkillsStayUnavailableAndGroggyCheckIsOff() {
        Mob mob = Host.summon("summon minecraft:zombie 2 64 2 minecraft:iron_sword");
        String out = Host.run("tick 100");
        // Host.output() is the whole log so far, not just this tick batch, so the load-time notice
        // about efn's skipped animations is visible here.
        String all = Host.output();
        assertTrue(all.contains("'efn' isn't installed -- 19 animation(s) from it skipped"), all);
        assertFalse(all.contains("is installed but"), all);
        // Only this mob's lines are checked, so no skill selection or efn clip may appear for it
        // in 100 ticks.
        assertFalse(linesOf(mob, out).stream().anyMatch(l -> l.contains("skill selected") || l.contains(" plays efn:")), out);
        // Exactly one notice, not one per mob or per tick.
        assertEquals(1, count(Host.output(), "Combat Evolution not detected"));

        // Two swords ask for a dual-wielder; with no dual profile for SWORD the mob falls back to
        // the single-weapon profile.
        String dual = Host.run("summon minecraft:zombie 4 64 4 minecraft:iron_sword minecraft:iron_sword");
        assertTrue(dual.contains("dual-wielding SWORD -> no dual profile available, using the single-weapon profile"), dual);
    }

    @Test
    @Tag("noefn")
    void withoutEfnTheComboDoesNotWaitForAnUnavailableSkill() {
        Mob mob = Host.summon("/mobs_epicfied solo sword iron minecraft:zombie 2 64 2");
        // The first combo hit must show within 40 ticks, so the combo does not stall waiting for a
        // skill it can never play.
        until(mob, "combo hit1", 40);
    }

    @Test
    @Tag("awakened")
    void brokenStaminaKeepsTheMobFromActing() {
        // With skills off, broken stamina is the only thing left that could keep combo hits from
        // appearing below.
        Host.config("enableSkills", false);
        Mob mob = Host.summon("/mobs_epicfied solo sword iron minecraft:zombie 2 64 2");
        until(mob, "combo hit1", 20);
        // A hit of 11 must drive stamina to BREAK, as the command output reports.
        assertTrue(Host.run("hit " + mob.m_19879_() + " 11").contains("BREAK for"));
        String out = Host.run("tick 55");
        // For 55 ticks after the break this mob logs neither combo hits nor skill selections.
        assertFalse(linesOf(mob, out).stream().anyMatch(l -> l.contains(": combo hit") || l.contains("skill selected")), out);
        assertTrue(out.contains("CombatEvolutionCompat.isGroggy() = true (StaminaStatus=BREAK)"), out);
        // The next combo hit's output must mention recovery, so the groggy state ends on its own.
        assertTrue(until(mob, "combo hit", 40).contains("recovered"));
        assertEquals(1, count(Host.output(), "Combat Evolution detected -- groggy detection"));
    }
}
