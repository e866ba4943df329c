package com.gartenex.mobs_epicfied.combat;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Shared steps of the combat tests: a fresh world with the debug log on, ticking and reading a mob's lines. */
abstract class CombatTestSupport {
    @BeforeEach
    void freshWorld() {
        fresh(1.0);
    }

    @AfterEach
    void pushablePlayer() {
        fresh(0.0);
    }

    /** Defaults, debug log on, no fallback defense; the player is not pushed back so the mob stays in range. */
    static void fresh(double knockbackResistance) {
        Host.reset();
        Host.config("debug.combatLog", true);
        Host.config("defense.enableFallbackDefense", false);
        Host.server().player.m_21051_(Attributes.f_22278_).m_22100_(knockbackResistance);
    }

    static String id(Mob mob) {
        return "#" + mob.m_19879_() + " ";
    }

    /** Ticks one at a time until the output holds {@code needle} for this mob; returns everything seen. */
    static String until(Mob mob, String needle, int max) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < max; i++) {
            seen.append(Host.run("tick"));
            if (linesOf(mob, seen.toString()).stream().anyMatch(l -> l.contains(needle))) return seen.toString();
        }
        return fail(needle + " not seen within " + max + " ticks:\n" + seen);
    }

    /** The mob's own lines (debug log, animator, events) in the output. */
    static List<String> linesOf(Mob mob, String out) {
        List<String> lines = new ArrayList<>();
        String id = id(mob);
        String idT = "#" + mob.m_19879_() + " t";
        for (String line : out.split("\n")) {
            if (line.contains(id) || line.contains(idT)) lines.add(line);
        }
        return lines;
    }

    /** Asserts the needles appear in this order among the mob's lines. */
    static void inOrder(Mob mob, String out, String... needles) {
        List<String> lines = linesOf(mob, out);
        int at = 0;
        for (String needle : needles) {
            while (at < lines.size() && !lines.get(at).contains(needle)) at++;
            assertTrue(at < lines.size(), "'" + needle + "' missing or out of order in:\n" + String.join("\n", lines));
            at++;
        }
    }

    /** The tick counts (tN) of the mob's debug lines holding {@code needle}. */
    static List<Integer> ticks(Mob mob, String out, String needle) {
        List<Integer> ticks = new ArrayList<>();
        Pattern p = Pattern.compile("#" + mob.m_19879_() + " t(\\d+): (.*)");
        for (String line : out.split("\n")) {
            Matcher m = p.matcher(line);
            if (m.find() && m.group(2).contains(needle)) ticks.add(Integer.parseInt(m.group(1)));
        }
        return ticks;
    }
}
