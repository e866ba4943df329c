/*
 * Exercises mob patch datapacks written at runtime into a test pack under the server's datapacks
 * folder. It covers which moveset wins for a weapon and style (the mod's own or the datapack's),
 * how missing animation clips are swapped for aliases, and that entity-type tags from the pack
 * work in mobFilter after a reload. Each test starts from Host.reset() and ends by taking the
 * addon mods out of the mod list, deleting the pack and reloading, so no pack file or addon state
 * carries into the next test. Some tests read command output; others call MobDatapackAnimations
 * and DatapackMovesetInfo directly.
 */
package com.gartenex.mobs_epicfied.datapack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.Host;
import com.gartenex.mobs_epicfied.combat.DatapackMovesetInfo;
import com.gartenex.mobs_epicfied.combat.MobDatapackAnimations;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Mob patch datapacks: datapack-first movesets, clip aliases, pack tags in mobFilter. */
class DatapackTest {
    /**
     * The mod list as the JVM started, read once at class load so addons(false) can restore it
     * after addons(true) appended to it; empty if the property is unset.
     */
    private static final String MODS = System.getProperty(ModList.MODS_PROPERTY, "");

    private static Path pack() {
        // Always the same folder, so removePack deletes exactly what write created.
        return Host.server().runDir.resolve("datapacks/mepack");
    }

    /** Writes data/<path> of the test pack; single quotes stand for double quotes. */
    private static void write(String path, String json) throws IOException {
        Path file = pack().resolve("data/" + path);
        // Creates missing folders such as data/minecraft/epicfight_mobpatch on first use.
        Files.createDirectories(file.getParent());
        // Every apostrophe is replaced, so a written value can never hold a literal single quote.
        Files.writeString(file, json.replace('\'', '"'));
    }

    /** One longsword/two_hand combat_behavior entry whose one series plays the clips in turn. */
    private static String longsword(String... clips) {
        // For example longsword("a", "b") gives
        // {'combat_behavior':[{'weapon_categories':['longsword'],'style':'two_hand','behavior_series':[{'behaviors':[{'animation':'a'},{'animation':'b'}]}]}]}.
        return "{'combat_behavior':[" + entry("['longsword']", "two_hand", clips) + "]}";
    }

    private static String entry(String categories, String style, String... clips) {
        // categories goes in as raw JSON, so callers pass a bracketed list such as
        // ['sword','longsword']; all clips land in one series.
        return "{'weapon_categories':" + categories + ",'style':'" + style + "','behavior_series':[{'behaviors':["
                + Stream.of(clips).map(c -> "{'animation':'" + c + "'}").collect(Collectors.joining(",")) + "]}]}";
    }

    /** Installs or removes womplus and epicfight_dd (the start's standin.mods setting). */
    private static void addons(boolean installed) {
        // Appends the two addon ids to the starting list; reload() is called so the changed
        // property takes effect within the running test.
        System.setProperty(ModList.MODS_PROPERTY, installed ? MODS + ",womplus,epicfight_dd" : MODS);
        ModList.reload();
    }

    @BeforeEach
    void setUp() {
        Host.reset();
    }

    @AfterEach
    void removePack() throws IOException {
        // Addons come off before the reload below, so the next test starts with only the starting
        // mods.
        addons(false);
        if (Files.exists(pack())) {
            try (Stream<Path> files = Files.walk(pack())) {
                // Reverse order visits files before their folders, so each folder is already empty
                // when its delete is tried.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // Reloading drops the deleted pack's data from the server.
        Host.run("reload");
    }

    @Test
    void datapackFirstKeepsCustomPacksAndFillsInPlainOnes() throws IOException {
        // The zombie file uses an efn clip, the husk file only a plain epicfight clip; the two
        // cases split below.
        write("minecraft/epicfight_mobpatch/zombie.json", longsword("efn:biped/nf_tachi/nf_tachi_dash"));
        write("minecraft/epicfight_mobpatch/husk.json", longsword("epicfight:biped/combat/longsword_auto2"));
        Host.config("mobFilter.preferDatapackMovesets", true);
        Host.run("summon minecraft:zombie 0 64 20 epicfight:iron_longsword",
                "summon minecraft:husk 0 64 -20 epicfight:iron_longsword",
                "summon minecraft:zombie 20 64 0 epicfight:iron_dagger");
        // One inspect covers three outcomes: the zombie's longsword goes to the datapack, the
        // husk's plain-only datapack is ignored, and the zombie's dagger has no datapack entry so
        // the mod fills in.
        String all = Host.run("/mobs_epicfied inspect all");
        assertTrue(all.contains("minecraft:zombie  [LONGSWORD/TWO_HAND]  -> DATAPACK"), all);
        assertTrue(all.contains("minecraft:husk  [LONGSWORD/TWO_HAND]  -> OURS  (datapack-first (preferDatapackMovesets=true)"
                + " but the datapack only uses plain Epic Fight clips"), all);
        assertTrue(all.contains("minecraft:zombie  [DAGGER/ONE_HAND]  -> OURS  (datapack-first (preferDatapackMovesets=true)"
                + " but the datapack defines nothing for DAGGER/ONE_HAND -> Mobs Epicfied fills in)"), all);

        // With datapackIgnoreBasicOnly off, a plain-only datapack also wins.
        Host.config("mobFilter.datapackIgnoreBasicOnly", false);
        assertTrue(Host.run("/mobs_epicfied inspect all").contains("minecraft:husk  [LONGSWORD/TWO_HAND]  -> DATAPACK"));

        Host.config("mobFilter.preferDatapackMovesets", false);
        Host.config("mobFilter.datapackIgnoreBasicOnly", true);
        // Datapack-first is now per mob: only the listed zombie gets it, the husk falls back to
        // the default.
        Host.config("mobFilter.datapackMovesetMods", List.of("minecraft:zombie"));
        all = Host.run("/mobs_epicfied inspect all");
        assertTrue(all.contains("minecraft:zombie  [LONGSWORD/TWO_HAND]  -> DATAPACK  (datapack-first (listed in datapackMovesetMods)"), all);
        assertTrue(all.contains("minecraft:husk  [LONGSWORD/TWO_HAND]  -> OURS  (default (not datapack-first))"), all);

        // A newly summoned listed zombie must actually play the datapack clip within two ticks.
        String fight = Host.run("summon minecraft:zombie 2 64 0 epicfight:iron_longsword", "tick 2");
        assertTrue(fight.matches("(?s).*zombie#\\d+ plays efn:biped/nf_tachi/nf_tachi_dash.*"), fight);
    }

    @Test
    void entryWithoutStyleIsSkipped() throws IOException {
        // The entry has weapon_categories and behaviors but no style key.
        write("minecraft/epicfight_mobpatch/skeleton.json", "{'combat_behavior':[{'weapon_categories':['dagger'],"
                + "'behavior_series':[{'behaviors':[{'animation':'efn:biped/nf_tachi/nf_tachi_dash'}]}]}]}");
        // The reload picks up the new file before the skeleton is summoned and inspected.
        String out = Host.run("reload", "summon minecraft:skeleton 2 64 0 epicfight:iron_dagger", "/mobs_epicfied inspect");
        assertTrue(out.contains("entry without a style skipped"), out);
        assertTrue(out.contains("datapack combat data: this mob's datapack defines nothing for DAGGER/ONE_HAND"), out);
        // The held dagger falls back to the Epic Fight built-in default and is never shown as
        // coming from the datapack.
        assertTrue(out.contains("table entry for the held weapon: Epic Fight built-in default") && !out.contains("(DATAPACK)"), out);
    }

    @Test
    void missingClipsAreReplacedAndEachSubstitutionLoggedOnce() throws IOException {
        // With womplus and epicfight_dd installed, their clips count as existing fallbacks.
        addons(true);
        // substring(1) drops the opening brace of longsword(...), so its combat_behavior joins the
        // same object as armature and humanoid_weapon_motions.
        write("minecraft/epicfight_mobpatch/zombie.json", "{'armature':'epicfight:entity/biped','humanoid_weapon_motions':"
                + "[{'weapon_categories':['longsword'],'style':'two_hand','livingmotions':{'chase':'epicfight:biped/skill/step_back'}}],"
                + longsword("efn:biped/nf_claw/nf_claw_auto1", "womplus:biped/combat/halbeard_auto2",
                        "epicfight:biped/combat/knife_onehanded_auto1", "efn:biped/combat/halberd_dash",
                        "epicfight_dd:biped/combat/hollow_ochs_auto1", "epicfight_dd:biped/combat/gone_auto1",
                        "efn:biped/combat/gone_auto1").substring(1));
        // Two reloads, yet each message below must appear once, so a substitution is not logged
        // again on a later reload.
        Host.run("reload", "reload");
        String out = Host.output();
        for (String line : List.of(
                "'efn:biped/nf_claw/nf_claw_auto1' needs the Claw_R/Claw_L joints a plain biped mob doesn't have, using 'efn:biped/nf_claw_n/nf_claw_auto1'",
                "animation 'womplus:biped/combat/halbeard_auto2' does not exist, using 'womplus:biped/combat/halberd_auto2' instead",
                "animation 'epicfight:biped/skill/step_back' does not exist, using 'epicfight:biped/skill/step_backward' instead",
                "animation 'epicfight:biped/combat/knife_onehanded_auto1' does not exist, using 'womplus:biped/combat/knife_onehand_auto1' instead",
                "animation 'efn:biped/combat/halberd_dash' does not exist, using 'epicfight_dd:biped/combat/iudex_halberd_dash' instead",
                "animation 'epicfight_dd:biped/combat/hollow_ochs_auto1' does not exist, using 'epicfight_dd:biped/combat/milady_twohanded_auto1' instead",
                "animation 'epicfight_dd:biped/combat/gone_auto1' does not exist, using '(previous animation)' instead")) {
            // Same split-and-count as OptionalModsTest.count.
            assertEquals(1, out.split(java.util.regex.Pattern.quote(line), -1).length - 1, line);
        }
        // Outside epicfight_dd a missing clip is not replaced by the previous one.
        assertFalse(out.contains("'efn:biped/combat/gone_auto1' does not exist, using"));
        // The efn clip is still reported as missing, only without a substitute.
        assertTrue(out.contains("combat behavior clip 'efn:biped/combat/gone_auto1' does not exist"));
    }

    @Test
    void packTagTakesEffectInMobFilterAfterReload() throws IOException {
        // The blacklist names a pack tag whose file does not exist yet.
        Host.config("mobFilter.blacklist", List.of("#mepack:bad"));
        Host.run("summon minecraft:husk 2 64 0 epicfight:iron_longsword");
        // Without the tag file nothing is excluded.
        assertFalse(Host.run("/mobs_epicfied inspect all").contains("EXCLUDED"));
        write("mepack/tags/entity_types/bad.json", "{'values':['minecraft:husk']}");
        // After the reload the tag holds the husk, so the blacklist now matches it.
        String out = Host.run("reload", "/mobs_epicfied inspect all");
        assertTrue(out.contains("minecraft:husk  [LONGSWORD/TWO_HAND]  -> EXCLUDED  ([mobFilter] blacklist matches minecraft:husk)"), out);
    }

    private static String resolved(String key) {
        // String.valueOf turns an unresolved null into "null", which the assertions compare
        // against.
        return String.valueOf(MobDatapackAnimations.resolve(key));
    }

    @Test
    void aliasOrder() {
        addons(true);
        // A datapack with a null armature counts as a plain biped here, so the claw clip is
        // rewritten to nf_claw_n; with the piglin armature below it stays as is.
        MobDatapackAnimations.beginDatapack(null);
        assertEquals("efn:biped/nf_claw_n/nf_claw_auto3", resolved("efn:biped/nf_claw/nf_claw_auto3"));
        // The key's own namespace first, then womplus, then epicfight_dd; the milady clips after them.
        assertEquals("epicfight_dd:biped/combat/halberd_auto1", resolved("epicfight_dd:biped/combat/halbeard_auto1"));
        assertEquals("womplus:biped/combat/halberd_auto1", resolved("efn:biped/combat/halbeard_auto1"));
        assertEquals("epicfight_dd:biped/combat/milady_onehanded_auto1", resolved("womplus:biped/combat/hollow_onehanded_auto1"));
        // The gone clip resolves to the previous resolved clip, milady_onehanded_auto1 from the
        // line above, under epicfight_dd's previous-clip rule.
        assertEquals("epicfight_dd:biped/combat/milady_onehanded_auto1", resolved("epicfight_dd:biped/combat/gone_auto2"));
        // In the efn namespace there is no previous-clip fallback, so the key stays unresolved.
        assertEquals("null", resolved("efn:biped/combat/gone_auto2"));
        // A new datapack forgets the previous clip; claw clips stay on a non-biped armature.
        MobDatapackAnimations.beginDatapack("epicfight:entity/piglin");
        // beginDatapack clears the remembered clip, so the same rule now gives null.
        assertEquals("null", resolved("epicfight_dd:biped/combat/gone_auto3"));
        assertEquals("efn:biped/nf_claw/nf_claw_auto3", resolved("efn:biped/nf_claw/nf_claw_auto3"));
        // Fallbacks of a mod that is not installed do not exist.
        addons(false);
        // The knife fallback lives in womplus, which is gone again, so nothing resolves.
        assertEquals("null", resolved("epicfight:biped/combat/knife_onehanded_auto2"));
    }

    @Test
    void recordAndFindRules() {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_("minecraft:skeleton"));
        DatapackMovesetInfo.clear();
        // Four entries with mixed-case keys ('LongSword', 'Two_Hand'), showing find matches
        // case-insensitively; the second entry also holds an empty clip beside a plain one.
        DatapackMovesetInfo.record(type, CompoundTag.fromJson(JsonParser.parseString(("{'combat_behavior':["
                + entry("['LongSword']", "common", "efn:biped/nf_tachi/nf_tachi_dash") + ","
                + entry("['longsword']", "Two_Hand", "", "epicfight:biped/combat/longsword_auto1") + ","
                + entry("['sword','longsword']", "one_hand", "epicfight:biped/combat/sword_auto1") + ","
                + entry("['sword']", "one_hand", "efn:biped/nf_shortsword/nf_shortsword_auto6") + "]}").replace('\'', '"'))
                .getAsJsonObject()));
        // Matches the second entry, whose clips are blank or plain, so it is not custom even
        // though the common entry has an efn clip.
        assertFalse(DatapackMovesetInfo.find(type, "LONGSWORD", "TWO_HAND").custom());
        // Matches the third entry (sword and longsword, one_hand), which is plain.
        assertFalse(DatapackMovesetInfo.find(type, "longsword", "ONE_HAND").custom());
        // OCHS has no entry of its own, so the common entry with its efn clip answers.
        assertTrue(DatapackMovesetInfo.find(type, "LONGSWORD", "OCHS").custom());
        // Two entries match SWORD/ONE_HAND, one plain and one efn; the answer is custom.
        assertTrue(DatapackMovesetInfo.find(type, "SWORD", "ONE_HAND").custom());
        // SWORD has neither a two_hand nor a common entry.
        assertNull(DatapackMovesetInfo.find(type, "SWORD", "TWO_HAND"));
        assertNull(DatapackMovesetInfo.find(type, "DAGGER", "COMMON"));
        DatapackMovesetInfo.clear();
        // clear() forgets every recorded type.
        assertFalse(DatapackMovesetInfo.known(type));
        DatapackMovesetInfo.record(type, new CompoundTag());
        // Recording even an empty tag marks the type known, yet find still returns null for it.
        assertTrue(DatapackMovesetInfo.known(type));
        assertNull(DatapackMovesetInfo.find(type, "LONGSWORD", "COMMON"));
    }
}
