/*
 * Checks mobFilter, which decides whether any feature touches a mob. A class-wide datapack,
 * written before all tests and removed after, gives othermod:bandit a biped patch and puts it in
 * the mobs_epicfied:allies tag, so it can be filtered by namespace, id and tag. One test shows an
 * excluded mob is left out by inspect, the dual spawn guard, the piglin gold swap, aggro, friendly
 * fire, the fallback defense and guard knockback scaling; the other walks the precedence of
 * supportOtherModMobs, baseNamespaces, whitelist and blacklist, ending with a tag reload.
 */
package com.gartenex.mobs_epicfied.hits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.gartenex.mobs_epicfied.Host;
import com.gartenex.mobs_epicfied.combat.MobSupport;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** mobFilter decides which mobs any feature touches. A datapack makes othermod:bandit a biped and tags it. */
class MobFilterTest extends HitsBase {
    /**
     * Host.server() is called at class load to find the run folder.
     */
    static final Path PACK = Host.server().runDir.resolve("datapacks/hits/data");
    static final Path TAG = PACK.resolve("mobs_epicfied/tags/entity_types/allies.json");

    @BeforeAll
    static void pack() throws IOException {
        Files.createDirectories(PACK.resolve("othermod/epicfight_mobpatch"));
        // An armature alone is enough to make the bandit a biped.
        Files.writeString(PACK.resolve("othermod/epicfight_mobpatch/bandit.json"), "{\"armature\":\"epicfight:entity/biped\"}");
        Files.createDirectories(TAG.getParent());
        Files.writeString(TAG, "{\"values\":[\"othermod:bandit\"]}");
        // The reload makes the new patch and tag known before any test runs.
        Host.run("reload");
    }

    @AfterAll
    static void unpack() throws IOException {
        // Only the two files are deleted; their folders remain.
        Files.delete(PACK.resolve("othermod/epicfight_mobpatch/bandit.json"));
        Files.delete(TAG);
        Host.run("reload");
    }

    @Test
    void inspectTellsAndExcludedMobsAreLeftAlone() {
        Host.config("mobFilter.supportOtherModMobs", false);
        Host.config("mobFilter.whitelist", List.of("#mobs_epicfied:allies"));
        // 'bad id:x' is reported and skipped while the other three blacklist entries apply.
        Host.config("mobFilter.blacklist", List.of("minecraft:husk", "minecraft:zombified_piglin", "minecraft:piglin", "bad id:x"));
        String out = Host.run("summon othermod:bandit 1.5 64 1.5 minecraft:iron_sword", "/mobs_epicfied inspect");
        // The whitelisted tag lets the bandit in even with supportOtherModMobs off.
        assertTrue(out.contains("[mobFilter]: supported=true") && out.contains("mobFilter.blacklist -- 'bad id:x' isn't a valid"), out);
        Host.config("mobFilter.whitelist", List.of());
        out = Host.run("/mobs_epicfied inspect");
        // With the whitelist empty the bandit's namespace is nowhere listed.
        assertTrue(out.contains("DECISION: EXCLUDED -- [mobFilter] supportOtherModMobs=false and 'othermod' is not in baseNamespaces / whitelist"), out);

        Mob husk = Host.summon("summon minecraft:husk 3 64 3 epicfight:iron_spear epicfight:iron_spear");
        assertTrue(Host.run("/mobs_epicfied inspect all").contains("minecraft:husk  [SPEAR/TWO_HAND dual]  -> EXCLUDED  ([mobFilter] blacklist matches minecraft:husk)"));
        // The off-hand spear stays, whereas SpawnGuardTest shows a supported zombie losing it.
        assertFalse(husk.m_21206_().m_41619_(), "no dual spawn guard");
        Mob piglin = Host.summon("summon minecraft:piglin 4 64 4 epicfight:iron_dagger");
        assertEquals("epicfight:iron_dagger", SpawnGuardTest.id(piglin.m_21205_()), "no gold swap");
        Mob neutral = Host.summon("summon minecraft:zombified_piglin 5 64 5 minecraft:golden_sword");
        hit(neutral, "1");
        assertNull(neutral.m_5448_(), "no aggro fix");
        Mob other = Host.summon("summon minecraft:husk 6 64 6 minecraft:iron_sword");
        // Both husks are blacklisted, so the hit is not covered and lands.
        assertTrue(hit(other, "4 by " + husk.m_19879_()).contains("landed"), "no friendly-fire cover");
        Host.config("defense.parryChance", 1.0);
        Host.run("tp 0.5 64 35");
        // Parry chance is 1, yet the excluded husk takes the hit.
        assertTrue(hit(Host.summon("summon minecraft:husk 0.5 64 30.5 minecraft:iron_sword"), "4").contains("landed"), "no fallback defense");
        Host.run("guard guard", "tp 3 64 1");
        double[] kb = guarded();
        // The power equals the raw knockback, so no scaling is applied to an excluded attacker.
        assertEquals(kb[0], kb[1], 0.002, "full knockback at scale 0");
    }

    @Test
    void precedenceAndTagReload() {
        EntityType<?> bandit = EntityType.byId(new ResourceLocation("othermod:bandit"));
        // The host starts with supportOtherModMobs true.
        assertTrue(MobSupport.isSupported(bandit), "supportOtherModMobs=true");
        // A namespace wildcard blacklists every othermod mob.
        Host.config("mobFilter.blacklist", List.of("othermod:*"));
        assertFalse(MobSupport.isSupported(bandit));
        Host.config("mobFilter.supportOtherModMobs", false);
        Host.config("mobFilter.blacklist", List.of());
        assertFalse(MobSupport.isSupported(bandit));
        Host.config("mobFilter.baseNamespaces", List.of("othermod"));
        // A bare mod id in baseNamespaces covers the whole namespace.
        assertTrue(MobSupport.isSupported(bandit), "a bare mod id");
        Host.config("mobFilter.baseNamespaces", List.of());
        Host.config("mobFilter.whitelist", List.of("#mobs_epicfied:allies"));
        Host.config("mobFilter.blacklist", List.of("#mobs_epicfied:allies"));
        // The tag sits in both lists and the blacklist takes precedence.
        assertFalse(MobSupport.isSupported(bandit), "the blacklist wins");
        Host.config("mobFilter.blacklist", List.of());
        assertTrue(MobSupport.isSupported(bandit));
        try {
            Files.writeString(TAG, "{\"values\":[]}");
            Host.run("reload");
            // The same config now rejects the bandit because the reloaded tag is empty.
            assertFalse(MobSupport.isSupported(bandit), "a tag reload re-evaluates");
            // The file is written back so the class-wide pack matches its starting state.
            Files.writeString(TAG, "{\"values\":[\"othermod:bandit\"]}");
        } catch (IOException e) {
            // Rethrown unchecked because the test method declares no exceptions.
            throw new IllegalStateException(e);
        }
    }
}
