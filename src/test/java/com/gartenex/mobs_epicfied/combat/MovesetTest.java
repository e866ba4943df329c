/*
 * Checks the order in which each weapon profile's mob logs its opening skill clips and first combo
 * autos, for single and dual profiles. Further tests cover the combo-extension chance and its
 * airslash and dash bands, the skill cooldown counted from selection, and the rule that lifts
 * skill range above an equal combo range. Each case starts from fresh(1.0), then summons a mob and
 * matches its lines with inOrder and ticks.
 */
package com.gartenex.mobs_epicfied.combat;

import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.fresh;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.inOrder;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.linesOf;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.ticks;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** The single and dual profiles, combo extension, and the skill rules they rest on. */
class MovesetTest extends CombatTestSupport {
    /**
     * Clip keys under this prefix are the combo autos; in the profile table only entries starting
     * with it are rewritten into combo-hit needles.
     */
    private static final String X = "epicfightx:biped/combat/";

    @Test
    void singleProfilesPickTheirSkillThenComboInOrder() {
        // Each row is a summon line and then the clips expected in order, skill clips first and
        // autos last. The plain zombie uses the fist profile. The two axe rows differ only in
        // spawn point, and therefore in distance to the player, and expect different skills.
        String[][] cases = {
            {"summon minecraft:zombie 2 64 2", "efn:biped/nf_claw_n/nf_claw_airslash", X + "fist_auto1", X + "fist_auto2"},
            {"/mobs_epicfied solo greatsword iron minecraft:zombie 2 64 2", "skill hit 1 (hit 2 in 29t) -> efn:biped/ng_greatsword/ng_great_dash",
                "efn:biped/nf_tachi/nf_tachi_dash", X + "greatsword_auto1"},
            {"/mobs_epicfied solo tachi iron minecraft:zombie 2 64 2", "efn:biped/sekiro/kusabimaru/shadow_rush", X + "tachi_auto1"},
            {"/mobs_epicfied solo longsword iron minecraft:zombie 2 64 2", "skill pose (hold 12t) -> efn:biped/sekiro/kusabimaru/shadow_rush",
                "(+12t since selection) -> efn:biped/nf_tachi/nf_tachi_dash", X + "longsword_auto1"},
            {"/mobs_epicfied solo dagger iron minecraft:zombie 2 64 2", "efn:biped/exsiliumgladius_reborn/exsiliumgladius_idle",
                "efn:biped/nf_shortsword/nf_shortsword_auto6", X + "dagger_auto1"},
            {"/mobs_epicfied solo spear iron minecraft:zombie 2 64 2", "efn:biped/nf_meen/nf_meen_dash", X + "spear_twohand_auto1"},
            {"/mobs_epicfied solo sword iron minecraft:zombie 2 64 2", "efn:biped/scythe/combat/scythe_airslash", X + "sword_auto1"},
            {"/mobs_epicfied solo axe iron minecraft:zombie 2 64 2", "skill pose (hold 10t) -> epicfightx:biped/living/hold_greatsword",
                "epicfight:biped/combat/greatsword_dash", X + "axe_auto1"},
            {"/mobs_epicfied solo axe iron minecraft:zombie 6 64 6", "efn:biped/exsiliumgladius_reborn/exsiliumgladius_d", X + "axe_auto1"},
        };
        for (String[] c : cases) {
            fresh(1.0);
            Mob mob = Host.summon(c[0]);
            // "combo hit -> " with its space never matches a hit1 line, so this waits for the
            // second auto of the cycle.
            String out = until(mob, "combo hit -> ", 300);
            // The sentinels (no skill, combo or stun yet) let a fresh mob pick its skill on its first AI tick.
            String[] order = c.clone();
            order[0] = "t1: skill selected";
            // Worked example: the sword row {summon, scythe_airslash, X + sword_auto1} becomes
            // {"t1: skill selected", scythe_airslash, "combo hit1 -> " + X + "sword_auto1"}; in
            // the fist row fist_auto2 becomes "combo hit -> " + X + "fist_auto2".
            for (int i = 1, autos = 0; i < c.length; i++) {
                if (c[i].startsWith(X)) order[i] = (autos++ == 0 ? "combo hit1 -> " : "combo hit -> ") + c[i];
            }
            inOrder(mob, out, order);
        }

        // Uchigatana: sheathed autos while its skill is off, then the draw and the drawn autos.
        fresh(1.0);
        // With the uchigatana skill off, the first cycle must use the sheathed autos; switching it
        // on mid-run lets a later cycle draw.
        Host.config("skills.uchigatana", false);
        Mob mob = Host.summon("/mobs_epicfied solo uchigatana iron minecraft:zombie 2 64 2");
        String out = until(mob, "combo hit1 -> " + X + "uchigatana_sheath_auto1", 100);
        Host.config("skills.uchigatana", true);
        // Up to 600 ticks are allowed for the draw, its payoff and the next hit1 with the drawn
        // auto.
        out += until(mob, "combo hit1 -> " + X + "uchigatana_auto1", 600);
        inOrder(mob, out, "uchigatana_sheath_auto1", "skill draw -> epicfightx:biped/skill/battojutsu",
                "skill payoff (+10t since selection) -> " + X + "uchigatana_sheath_dash", "combo hit1 -> " + X + "uchigatana_auto1");
    }

    @Test
    void dualProfilesUseTheirSkillAutosAndFinisher() {
        // Each row is the weapon name, the skill clip the dual mob must play, and its first dual
        // auto.
        String[][] cases = {
            {"sword", "efn:biped/nf_dual/nf_dual_skill", X + "sword_dual_auto1"},
            {"dagger", "efn:biped/nf_claw_n/nf_claw_auto1", X + "dagger_dual_auto1"},
            {"greatsword", "efn:biped/exsiliumgladius_reborn/exsiliumgladius_aab", "efdualwield_expansion:biped/combat/greatsword_dual_auto_1"},
            {"axe", "efn:biped/nf_dual/nf_dual_skill_hit", "efdualwield_expansion:biped/combat/axe_dual_auto_1"},
        };
        for (String[] c : cases) {
            fresh(1.0);
            // Chance 0 lets the cycle reach its finisher without extension hits in between.
            Host.config("comboExtension.chance", 0.0);
            Mob mob = Host.summon("/mobs_epicfied dual " + c[0] + " iron minecraft:zombie 2 64 2");
            until(mob, "combo finisher (", 600);
            // The whole output is searched because lines printed during the summon command are not
            // part of what until returns; the skill tag reads "[SWORD+dual]" for the sword row.
            inOrder(mob, Host.output(), "-> using the DUAL profile", "skill selected [" + c[0].toUpperCase() + "+dual]", c[1],
                    "combo hit1 -> " + c[2], "combo finisher (");
        }
    }

    @Test
    void comboExtensionFollowsItsChance() {
        Host.config("enableSkills", false);
        // Chance 1 with both bands at 0 makes every extension a normal hit, numbered #1 and #2 and
        // reusing sword_auto1 and sword_auto2.
        Host.config("comboExtension.chance", 1.0);
        Host.config("comboExtension.airslashChance", 0.0);
        Host.config("comboExtension.dashChance", 0.0);
        Mob mob = Host.summon("/mobs_epicfied solo sword iron minecraft:zombie 2 64 2");
        String out = until(mob, "combo extension 2", 400);
        inOrder(mob, out, "t1: combo hit1", "combo extension 1 (normal #1) -> " + X + "sword_auto1",
                "combo extension 2 (normal #2) -> " + X + "sword_auto2");

        fresh(1.0);
        Host.config("enableSkills", false);
        // Chance 0 with a 6.0 combo range keeps a whole cycle free of pauses and of extension
        // lines.
        Host.config("comboExtension.chance", 0.0);
        Host.config("distance.sword.combo", 6.0);
        mob = Host.summon("/mobs_epicfied solo sword iron minecraft:zombie 2 64 2");
        Host.run("tick 5");
        // The first hit1 came at t1, so after 5 ticks until waits for the next cycle's hit1 and
        // the text covers one full cycle.
        out = until(mob, "combo hit1", 500);
        assertFalse(String.join("\n", linesOf(mob, out)).contains("combo extension"), out);
        // One dash / jump substitution per cycle at most.
        assertTrue(ticks(mob, out, "SUBSTITUTED").size() <= 1, out);
    }

    @Test
    void extensionBandsPickAirslashThenDash() {
        Host.config("enableSkills", false);
        Host.config("comboExtension.chance", 1.0);
        // An airslash band of 1 turns both extensions into airslashes; the second half swaps in a
        // dash band of 1.
        Host.config("comboExtension.airslashChance", 1.0);
        Host.config("comboExtension.dashChance", 0.0);
        Mob mob = Host.summon("/mobs_epicfied solo tachi iron minecraft:zombie 2 64 2");
        inOrder(mob, until(mob, "combo extension 2", 400),
                "combo extension 1 (airslash) -> " + X + "tachi_airslash", "combo extension 2 (airslash)");

        fresh(1.0);
        Host.config("enableSkills", false);
        Host.config("comboExtension.chance", 1.0);
        Host.config("comboExtension.airslashChance", 0.0);
        Host.config("comboExtension.dashChance", 1.0);
        mob = Host.summon("/mobs_epicfied solo tachi iron minecraft:zombie 2 64 2");
        inOrder(mob, until(mob, "combo extension 2", 400),
                "combo extension 1 (dash) -> " + X + "tachi_dash", "combo extension 2 (dash)");
    }

    @Test
    void skillCooldownCountsFromSelectionAndEqualDistancesGetPointOne() {
        // A cooldown of 3.0 s is 60 ticks; a 1.0 s rest keeps cycles short, so a second skill fits
        // in 400 ticks.
        Host.config("skillCooldownSeconds", 3.0);
        Host.config("comboRestSeconds", 1.0);
        Mob mob = Host.summon("/mobs_epicfied solo sword iron minecraft:zombie 2 64 2");
        List<Integer> skills = ticks(mob, Host.run("tick 400"), "skill selected");
        assertTrue(skills.size() >= 2, skills.toString());
        assertEquals(1, skills.get(0));
        // The first skill is at t1 and the next at least 60 ticks later, so the cooldown runs from
        // selection.
        assertTrue(skills.get(1) - skills.get(0) >= 60, skills.toString());

        // dualGreatsword: combo 3.0 = skill 3.0, so the skill reaches 3.1; a target 3.05 away is in skill range.
        fresh(1.0);
        assertTrue(Host.run("/mobs_epicfied distances").contains("dualGreatsword  combo <= 3.00   skill <= 3.10"));
        mob = Host.summon("/mobs_epicfied dual greatsword iron minecraft:zombie 3.55 64 0.5");
        // Within the lifted 3.10 range, the skill is selected on the mob's first tick.
        assertEquals(List.of(1), ticks(mob, Host.run("tick"), "skill selected"));
        fresh(1.0);
        // An explicit 2.9 is shown as set, so the same 3.05 gap is out of skill range and no skill
        // is selected on the first tick.
        Host.config("distance.dualGreatsword.skill", 2.9);
        assertTrue(Host.run("/mobs_epicfied distances").contains("dualGreatsword  combo <= 3.00   skill <= 2.90"));
        mob = Host.summon("/mobs_epicfied dual greatsword iron minecraft:zombie 3.55 64 0.5");
        assertEquals(List.of(), ticks(mob, Host.run("tick"), "skill selected"));
    }
}
