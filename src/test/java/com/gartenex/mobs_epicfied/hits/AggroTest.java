/*
 * Checks that a player's hit makes a supported mob target that player, even when the hit is
 * parried, while a spectator player or peaceful difficulty leaves the mob untargeted. All cases
 * share one host, so order matters: spectator mode is switched off before the peaceful case.
 */
package com.gartenex.mobs_epicfied.hits;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** A supported Enemy or NeutralMob struck by a player targets that player. */
class AggroTest extends HitsBase {
    @Test
    void struckMobTargetsThePlayer() {
        Mob piglin = Host.summon("summon minecraft:zombified_piglin 5 64 5 minecraft:golden_sword");
        // The ticks give the piglin time to pick a target on its own before the null check.
        Host.run("tick 5");
        assertNull(piglin.m_5448_(), "neutral until provoked");
        hit(piglin, "1");
        assertSame(player(), piglin.m_5448_());

        Host.config("defense.parryChance", 1.0);
        // With parry chance 1 this zombie parries, and the player stands 3 blocks in front of it.
        Mob far = Host.summon("summon minecraft:zombie 0.5 64 30 minecraft:iron_sword");
        Host.run("tp 0.5 64 33");
        hit(far, "1");
        assertSame(player(), far.m_5448_(), "a parried hit still provokes");

        Mob watched = Host.summon("summon minecraft:zombified_piglin 6 64 5");
        player().setSpectator(true);
        hit(watched, "1");
        assertNull(watched.m_5448_(), "spectator");
        player().setSpectator(false);
        // Peaceful stays on for the rest of the test; HitsBase resets the host before the next.
        Host.server().level.setDifficulty(Difficulty.PEACEFUL);
        Mob calm = Host.summon("summon minecraft:zombified_piglin 7 64 5");
        hit(calm, "1");
        assertNull(calm.m_5448_(), "peaceful");
    }
}
