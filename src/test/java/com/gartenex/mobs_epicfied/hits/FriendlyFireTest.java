/*
 * Checks that mob-on-mob hits between covered mobs are canceled and the attacker drops its target,
 * first only within one mob type and then, with sameMobTypeOnly off, across types. Configured
 * factions group ids and tags, and bad entries are reported and skipped. Peaceful difficulty keeps
 * mobs from targeting the player, so any target comes from these hits alone.
 */
package com.gartenex.mobs_epicfied.hits;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Mob-on-mob hits between covered mobs and faction members are canceled. */
class FriendlyFireTest extends HitsBase {
    @Test
    void sameTypeThenAnyType() {
        Host.server().level.setDifficulty(Difficulty.PEACEFUL);
        Mob a = Host.summon("summon minecraft:zombie 5 64 5 minecraft:iron_sword");
        Mob b = Host.summon("summon minecraft:zombie 6 64 5 minecraft:iron_sword");
        Mob s = Host.summon("summon minecraft:skeleton 7 64 5 minecraft:iron_sword");
        // The hit command names the attacker after "by"; two zombies are the same type, so it is
        // canceled.
        assertTrue(hit(a, "4 by " + b.m_19879_()).contains("was canceled"));
        assertNull(b.m_5448_(), "the attacker drops its target");
        // A skeleton hitting a zombie is a different type, so it lands and the skeleton targets
        // its victim.
        assertTrue(hit(a, "4 by " + s.m_19879_()).contains("landed"));
        assertSame(a, s.m_5448_());
        Host.config("friendlyFire.sameMobTypeOnly", false);
        assertTrue(hit(b, "4 by " + s.m_19879_()).contains("was canceled"));
        assertNull(s.m_5448_());
    }

    @Test
    void factionsOfIdsAndTags() {
        Host.server().level.setDifficulty(Difficulty.PEACEFUL);
        Host.config("friendlyFire.coverUnsupportedMobs", false);
        // The second entry holds only invalid ids, so two entries make one faction; the stray
        // belongs to #minecraft:skeletons.
        Host.config("friendlyFire.factions", List.of("minecraft:zombie, #minecraft:skeletons", "Bad Id!,minecraft:nosuch"));
        Mob z = Host.summon("summon minecraft:zombie 5 64 5 minecraft:iron_sword");
        Mob bow = Host.summon("summon minecraft:stray 7 64 5 minecraft:bow");
        Mob husk = Host.summon("summon minecraft:husk 8 64 5");
        String out = hit(z, "4 by " + bow.m_19879_());
        assertTrue(out.contains("was canceled") && out.contains("'Bad Id!' isn't a valid id")
                && out.contains("unknown entity type 'minecraft:nosuch'") && out.contains("1 faction(s) from 2 config entries"), out);
        // A husk is in no faction and differs in type from a zombie.
        assertTrue(hit(z, "4 by " + husk.m_19879_()).contains("landed"), "husk is in no faction, another type");
    }
}
