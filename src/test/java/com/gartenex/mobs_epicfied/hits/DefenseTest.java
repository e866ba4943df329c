/*
 * Covers the fallback defense of an armed mob against the player's melee hits: parry, dodge and
 * guard picked by configured chances, a front arc outside which no defense is tried, fatigue that
 * makes repeated defenses fail until it recovers, and a guard stability that breaks under repeated
 * hits. facing() puts a peaceful zombie at z 30.5 looking toward +z and the player at z 35, so
 * each tp moves the player around it.
 */
package com.gartenex.mobs_epicfied.hits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** The fallback defense against a player's melee hit. */
class DefenseTest extends HitsBase {
    @Test
    void parryDodgeAndGuard() {
        Host.config("defense.parryChance", 1.0);
        Mob z = facing("minecraft:iron_sword");
        String out = hit(z, "4");
        // A parry cancels the hit, plays the guard hit clip and stuns the player briefly.
        assertTrue(out.contains("was canceled") && out.contains("plays epicfight:biped/skill/guard_active_hit1")
                && out.contains("[stun] entity.minecraft.player#1 SHORT"), out);
        // The player stands at larger z than the zombie, so positive z motion pushes them away.
        assertTrue(player().m_20184_().f_82481_ > 0.1, "player pushed away");
        Host.run("tick 11");
        // 11 ticks after a parry the defense is still on cooldown, so this hit lands.
        assertTrue(hit(z, "4").contains("landed"), "parry cooldown");
        assertTrue(hit(facing("minecraft:iron_pickaxe"), "4").contains("landed"), "a pickaxe is no weapon");

        Host.config("defense.parryChance", 0.0);
        Host.config("defense.dodgeChance", 1.0);
        out = hit(facing("minecraft:iron_sword"), "4");
        assertTrue(out.contains("was canceled") && out.matches("(?s).*plays epicfight:biped/skill/(step|roll)_.*"), out);

        Host.config("defense.dodgeChance", 0.0);
        Host.config("defense.guardChance", 1.0);
        Mob g = facing("minecraft:iron_sword");
        // The first hit raises the guard but still lands: 20 health minus 4 leaves 16.
        assertTrue(hit(g, "4").contains("plays epicfight:biped/skill/guard "), "guard raised, the hit lands");
        Host.run("tick 11");
        assertTrue(hit(g, "4").contains("plays epicfight:biped/skill/guard_hit"));
        // The second hit is guarded: 4 halved to 2 takes 16 to 14.
        assertEquals(14.0F, g.m_21223_(), "a guarded hit is halved");
        // At z 25 the player is behind the zombie, on its flank.
        Host.run("tick 11", "tp 0.5 64 25");
        out = hit(g, "4");
        assertTrue(out.contains("shield.break") && out.contains("landed"), out);
        // The whole 4 lands after the guard breaks: 14 minus 4 is 10.
        assertEquals(10.0F, g.m_21223_(), "a flank hit breaks the guard and lands whole");
    }

    @Test
    void frontArc() {
        Host.config("defense.parryChance", 1.0);
        // z 28 lies behind the zombie at z 30.5.
        assertEquals(false, parriedFrom(0.5, 28), "behind");
        // Offset (5, 1.5) from the zombie is about 73 degrees off its facing, outside 60 either
        // side of a 120-degree arc but inside 80 either side of 160.
        assertEquals(false, parriedFrom(5.5, 32), "73 degrees off, arc 120");
        assertEquals(true, parriedFrom(0.5, 35), "ahead");
        Host.config("defense.defenseArcDegrees", 160.0);
        assertEquals(true, parriedFrom(5.5, 32), "73 degrees off, arc 160");
        Host.config("defense.directionalDefense", false);
        assertEquals(true, parriedFrom(0.5, 28), "behind, arc off");
    }

    private static boolean parriedFrom(double x, double z) {
        Mob mob = facing("minecraft:iron_sword");
        Host.run("tp " + x + " 64 " + z);
        return hit(mob, "4").contains("was canceled");
    }

    @Test
    void fatigueDecaysAndStabilityBreaksTheGuard() {
        Host.config("defense.parryChance", 1.0);
        // With no cooldown and zero falloff, one point of fatigue alone makes the next parry fail.
        Host.config("defense.defenseCooldownTicks", 0);
        Host.config("defense.defenseFalloff", 0.0);
        Host.config("defense.defenseRecoveryTicks", 20);
        Mob z = facing("minecraft:iron_sword");
        assertTrue(hit(z, "4").contains("canceled"));
        Host.run("tick 11");
        assertTrue(hit(z, "4").contains("landed"), "fatigue 1 at falloff 0");
        // 21 ticks exceed the 20 recovery ticks, so fatigue is gone.
        Host.run("tick 21");
        assertTrue(hit(z, "4").contains("canceled"), "fatigue recovered after 20 ticks");

        // Resets host and config mid-test so the guard part starts without fatigue.
        freshHost();
        Host.config("defense.parryChance", 0.0);
        Host.config("defense.dodgeChance", 0.0);
        Host.config("defense.guardChance", 1.0);
        Host.config("defense.guardStability", 6.0);
        Mob g = facing("minecraft:iron_sword");
        hit(g, "4");
        Host.run("tick 11");
        hit(g, "4");
        Host.run("tick 11");
        String out = hit(g, "4");
        assertTrue(out.contains("shield.break") && out.contains("guard_break"), out);
        // 20, minus 4 as the guard rises gives 16, minus a guarded 2 gives 14, minus the halved
        // breaking hit gives 12.
        assertEquals(12.0F, g.m_21223_(), "16, a guarded 2, then the breaking hit halved");
        Host.run("tick 11");
        // During the lockout after the break no guard rises, so the full 4 lands: 12 to 8.
        assertTrue(hit(g, "4").contains("landed") && g.m_21223_() == 8.0F, "no new guard during the lockout");
    }

    @Test
    @Tag("awakened")
    void offWithAwakenedMobs() {
        Host.config("defense.parryChance", 1.0);
        assertTrue(hit(facing("minecraft:iron_sword"), "4").contains("landed"));
        assertTrue(Host.output().contains("fallback defense DISABLED -- Awakened Mobs is installed"));
    }
}
