/*
 * Drives the mod through Host: Host.run runs console lines and returns their text, and
 * Host.output() holds everything printed. The tests check the load summary, the written config
 * file, how bad config values are reset, and the mobs_epicfied subcommands distances, solo, dual
 * and inspect, with their suggestions, operator gate and combat log. Every test begins with
 * Host.reset(). Most checks match fixed message text, so rewording a message in the mod breaks
 * these assertions.
 */
package com.gartenex.mobs_epicfied.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.fml.loading.ServerMain;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The start loads the mod, its config and commands, and runs console lines. */
class StartTest {
    @BeforeEach
    void reset() {
        Host.reset();
    }

    /**
     * Reads the common config as saved on disk under the server's run directory, so a test sees
     * what was written and not only the live values; static and package-private so
     * AwakenedStartTest can share it.
     */
    static String file() throws Exception {
        return Files.readString(Host.server().runDir.resolve("config/mobs_epicfied-common.toml"));
    }

    static int count(String text, String part) {
        // Counts occurrences by splitting: limit -1 keeps trailing empty pieces, so "a,b," split
        // on "," gives 3 pieces and 2 matches, where the default limit would drop the last piece
        // and give 1; Pattern.quote makes '[' and '(' literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void loadWritesConfigAndSummary() throws Exception {
        // The expected summary takes its version from the mods.toml on the classpath, so the test
        // needs no fixed version number.
        String toml = new String(ServerMain.class.getClassLoader().getResourceAsStream("META-INF/mods.toml").readAllBytes());
        // (?m) lets ^ match at each line start, and find() takes the first such line; versionRange
        // keys don't match because only spaces may come between "version" and "=". Group 1 is the
        // quoted text.
        Matcher v = Pattern.compile("(?m)^version\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        assertTrue(v.find());
        // In this test setup epicfightx, efn and efdualwield_expansion are expected present and
        // the other two absent; the whole output is the failure message.
        assertTrue(Host.output().contains("mobs_epicfied " + v.group(1) + " -- soft deps: epicfightx=true efn=true efdualwield_expansion=true"
                + " combat_evolution=false awakenedmobs=false"), Host.output());
        String config = file();
        // Section headers, default values and the opening words of two comment texts must all be
        // in the file, so comments and defaults are written along with the keys.
        for (String part : List.of("[distance.greatsword]", "[debug]", "combatLog = false", "enableFallbackDefense = true", "#Default: 35.0",
                "#Stops mobs from damaging each other (arrows", "#Which mobs this mod's AI touches (movesets")) {
            assertTrue(config.contains(part), part);
        }
    }

    @Test
    void wrongValuesAreResetWithWarningAndSaved() throws Exception {
        // A non-boolean for a boolean key and a distance the expected warning shows is out of
        // range.
        Host.config("enableSkills", "maybe");
        Host.config("distance.greatsword.skill", 99.0);
        String out = Host.output();
        assertTrue(out.contains("key enableSkills has wrong or out-of-range value maybe; reset to default true"), out);
        assertTrue(out.contains("key distance.greatsword.skill has wrong or out-of-range value 99.0; reset to default 5.0"), out);
        // The reset values must reach the file too: the default is saved again and 99.0 appears
        // nowhere.
        assertTrue(file().contains("enableSkills = true") && !file().contains("99.0"));
        // The distances table shows the values in use, so skill <= 5.00 proves the live value was
        // reset as well as the file.
        assertTrue(Host.run("/mobs_epicfied distances").contains("greatsword      combo <= 4.00   skill <= 5.00"));
    }

    @Test
    void distancesFollowTheEditedConfigOnce() {
        Host.config("distance.greatsword.combo", 6.5);
        String out = Host.run("/mobs_epicfied distances");
        // Counted rather than found: the edited greatsword row must appear exactly once.
        assertEquals(1, count(out, "greatsword      combo <= 6.50   skill <= 5.00"), out);
        // Rows of other weapons keep their defaults; the axe row is checked in its two-skill form.
        assertTrue(out.contains("axe (2 skills)  near skill <= 4.00, far skill (near, 8.00]"), out);
    }

    @Test
    void soloAndDualSpawnArmedMobs() {
        // The solo line below gives no position, yet the zombie is expected at exactly 100 64 100,
        // so it spawns where this teleport puts the sender.
        Host.run("tp 100 64 100");
        // The dual line gives its own position 2 64 2; list prints the lines with position, both
        // hands and patch type matched below.
        String out = Host.run("/mobs_epicfied solo greatsword iron minecraft:zombie", "/mobs_epicfied dual sword iron minecraft:skeleton 2 64 2", "list");
        assertTrue(out.contains("Summoned solo minecraft:zombie with epicfight:iron_greatsword"), out);
        assertTrue(out.contains("Summoned dual-wielding minecraft:skeleton with 2x minecraft:iron_sword"), out);
        // '.*' skips whatever fields lie between off= and patch=, so the pattern does not depend
        // on them.
        assertTrue(Pattern.compile("minecraft:zombie at \\(100\\.0, 64\\.0, 100\\.0\\) main=epicfight:iron_greatsword off=minecraft:air .*patch=HumanoidMobPatch").matcher(out).find(), out);
        assertTrue(Pattern.compile("minecraft:skeleton at \\(2\\.0, 64\\.0, 2\\.0\\) main=minecraft:iron_sword off=minecraft:iron_sword .*patch=HumanoidMobPatch").matcher(out).find(), out);
    }

    @Test
    void loadoutErrorsAddNothing() {
        // Entity count before the four failing commands; the last check proves none of them added
        // an entity.
        int before = Host.server().level.getEntities().size();
        // One error each: uchigatana with dual, a copper dagger, a player type and an unknown id.
        String out = Host.run("/mobs_epicfied dual uchigatana iron minecraft:zombie", "/mobs_epicfied solo dagger copper minecraft:zombie",
                "/mobs_epicfied solo sword iron minecraft:player", "/mobs_epicfied solo sword iron minecraft:nothing");
        // Exactly one match, so the uchigatana failure must not be printed twice.
        assertEquals(1, count(out, "[failure] uchigatana can only be summoned with 'solo'."), out);
        assertTrue(out.contains("[failure] That weapon/tier combination doesn't exist in this install."), out);
        assertTrue(out.contains("[failure] That entity is not a Mob and can't hold items."), out);
        assertTrue(out.contains("[failure] Can't find element 'minecraft:nothing'"), out);
        assertEquals(before, Host.server().level.getEntities().size());
    }

    @Test
    void suggestionsAndOperatorsOnly() {
        ServerMain s = Host.server();
        // Same player, level and position from m_20182_(); only the permission level differs, 2
        // for the operator and 0 for the guest.
        CommandSourceStack op = new CommandSourceStack(s.player, s.level, s.player.m_20182_(), 2);
        CommandSourceStack guest = new CommandSourceStack(s.player, s.level, s.player.m_20182_(), 0);
        // Sorted, because the dispatcher gathers suggestions in a TreeSet.
        assertEquals(List.of("distances", "dual", "inspect", "solo"), s.dispatcher.getCompletionSuggestions("mobs_epicfied ", op));
        // get(0) is the first sorted match: dagger for a weapon starting with d after solo,
        // diamond for a tier starting with d after sword.
        assertEquals(List.of("dagger", "diamond"), List.of(s.dispatcher.getCompletionSuggestions("mobs_epicfied solo d", op).get(0),
                s.dispatcher.getCompletionSuggestions("mobs_epicfied solo sword d", op).get(0)));
        List<String> types = s.dispatcher.getCompletionSuggestions("mobs_epicfied dual sword iron minecraft:p", op);
        // Entity types offered for minecraft:p must include a mob such as piglin and leave out
        // minecraft:player, which can't hold items as a Mob.
        assertTrue(types.contains("minecraft:piglin") && !types.contains("minecraft:player"), types.toString());
        assertTrue(s.dispatcher.getCompletionSuggestions("mobs_epicfied ", guest).isEmpty());
        // Output length before the guest command, so the substring below holds only what that
        // command printed.
        int mark = Host.output().length();
        // 0 is expected for the failed command; the dispatcher skips children the guest can't use,
        // so it reports an unknown command, not a permission message.
        assertEquals(0, Commands.performCommand(s.dispatcher, guest, "mobs_epicfied distances"));
        assertTrue(Host.output().substring(mark).contains("[failure] Unknown or incomplete command"), Host.output().substring(mark));
    }

    @Test
    void inspectReportsNearestAndSurvey() {
        // The zombie at x 3 must be reported 2.5 blocks away as the nearest mob; the skeleton at x
        // 30 is still inside the 48-block survey of inspect all.
        Host.run("/mobs_epicfied solo greatsword iron minecraft:zombie 3 64 0.5", "/mobs_epicfied dual sword iron minecraft:skeleton 30 64 0.5");
        String one = Host.run("/mobs_epicfied inspect");
        assertTrue(one.contains("(2.5 blocks away, tick 0)") && one.contains("DECISION: OURS") && one.contains("GREATSWORD: TWO_HAND(EF default)"), one);
        String all = Host.run("/mobs_epicfied inspect all");
        assertTrue(all.contains("2 humanoid mob(s) within 48 blocks:") && all.contains(" x1  minecraft:skeleton  [SWORD/TWO_HAND dual]  -> OURS"), all);
        // Far from both mobs, plain inspect has nothing within its 16-block reach and must fail.
        Host.run("tp 500 64 500");
        assertTrue(Host.run("/mobs_epicfied inspect").contains("[failure] No Epic Fight humanoid mob within 16 blocks."));
    }

    @Test
    void combatLogAndStats() {
        // The combat log defaults to false in the written config; it has to be on for the
        // [mobs_epicfied] lines.
        Host.config("debug.combatLog", true);
        String out = Host.run("/mobs_epicfied solo greatsword iron minecraft:zombie 3 64 3");
        assertTrue(Pattern.compile("\\[mobs_epicfied\\] entity\\.minecraft\\.zombie#\\d+ t0: summoned by command, solo iron_greatsword \\(category GREATSWORD\\)").matcher(out).find(), out);
        // 1200 ticks are 60 seconds at Minecraft's 20 ticks per second, matching the last-60s
        // window the stats line must report, which must include the solo command.
        assertTrue(Pattern.compile("\\[mobs_epicfied\\] stats, last 60s:.* command\\.solo=\\d+").matcher(Host.run("tick 1200")).find());
    }
}
