/*
 * Checks behaviour tied to what a mob holds. Skill clips may run only some of their effects on a
 * mob while a player keeps all of them, AI goals are rebuilt only when the category or dual flag
 * changes, one-hand mobs use the light one-hand living clips, and repeated off-hand changes clean
 * a leaked modifier once. The checks read the mob's event and debug lines or its row in the
 * console list output.
 */
package com.gartenex.mobs_epicfied.combat;

import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.fresh;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.linesOf;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;

/** Skill effects, the AI rebuild, one-hand living motions, off-hand modifiers. */
class LoadoutTest extends CombatTestSupport {
    /** The event lines of the clip the summoned mob plays first. */
    private static String events(String summon, String clip) {
        // Summons the mob, ticks until the named clip finishes (at most 60 ticks) and keeps only
        // its "[event" lines; an empty result means the clip fired no event for this mob.
        Mob m = Host.summon(summon);
        return String.join("\n", linesOf(m, until(m, "finished " + clip, 60)).stream().filter(l -> l.contains("[event")).toList());
    }

    @Test
    void skillEffectsRunOnlyWhereAllowed() {
        String scythe = "efn:biped/scythe/combat/scythe_airslash";
        String sword = "/mobs_epicfied solo sword iron minecraft:zombie 2 64 2";
        // With default config a sword mob's scythe airslash fires no event at all.
        assertEquals("", events(sword, scythe));
        String axe = events("/mobs_epicfied dual axe iron minecraft:zombie 2 64 2", "efn:biped/nf_dual/nf_dual_skill_hit");
        // The dual-axe clip keeps only its server-side knockback; the glow, particles and sound
        // events must be missing.
        assertTrue(axe.contains("[event SERVER]") && axe.contains("shockwave knockback"), axe);
        assertFalse(axe.contains("axe glow") || axe.contains("shockwave particles") || axe.contains("shockwave sound"), axe);
        assertEquals("", events("/mobs_epicfied dual sword iron minecraft:zombie 2 64 2", "efn:biped/nf_dual/nf_dual_skill"));

        // A player playing the same clip keeps its effects.
        Mob dummy = Host.summon("summon minecraft:pig 40 64 40");
        // The player's patch plays the scythe clip directly, and its lines are tagged "player#"
        // plus the player's id instead of the mob form.
        LivingEntityPatch<?> player = EpicFightCapabilities.getEntityPatch(Host.server().player, LivingEntityPatch.class);
        player.playAnimationSynchronized(AnimationManager.byKey(scythe), 0.0F);
        String out = Host.run("tick 25");
        assertTrue(out.contains("player#" + Host.server().player.m_19879_() + " " + scythe) && out.contains("scythe sweep"), out);
        dummy.m_146870_();

        // fresh resets the config, so only the swordSkill effect switch differs from the first
        // sword case.
        fresh(1.0);
        Host.config("skillEffects.swordSkill", true);
        String on = events(sword, scythe);
        assertTrue(on.contains("scythe trail") && on.contains("scythe sweep"), on);
    }

    /**
     * Returns the first goal that is an AnimatedAttackGoal among the mob's wrapped goals;
     * orElseThrow fails the test if there is none.
     */
    private static Goal attackGoal(Mob mob) {
        return mob.f_21345_.m_148105_().stream().map(w -> w.m_26015_())
                .filter(g -> g instanceof AnimatedAttackGoal).findFirst().orElseThrow();
    }

    @Test
    void unchangedLoadoutKeepsTheAttackGoalAndNewOneRebuilds() {
        Host.config("enableSkills", false);
        Mob mob = Host.summon("summon minecraft:zombie 2 64 2 minecraft:iron_sword");
        // Waiting for hit1 makes combo progress 1, which must survive the unchanged-loadout swap
        // below.
        until(mob, "combo hit1", 20);
        Goal goal = attackGoal(mob);
        String id = String.valueOf(mob.m_19879_());
        // Iron to diamond sword keeps the category SWORD and dual false, so initAI is skipped, the
        // same goal instance stays and the combo is not reset.
        String out = Host.run("item " + id + " mainhand minecraft:diamond_sword");
        assertTrue(out.contains("initAI() SKIPPED -- loadout unchanged (SWORD, dual=false)"), out);
        assertSame(goal, attackGoal(mob));
        assertEquals(1, MobComboState.of(Host.patch(mob)).progress);
        // A sword in the off hand sets dual true, which rebuilds the goals and replaces the
        // instance.
        out = Host.run("item " + id + " offhand minecraft:iron_sword");
        assertTrue(out.contains("rebuilding AI goals from scratch (weapon category now SWORD, dual=true)"), out);
        assertNotSame(goal, attackGoal(mob));
        goal = attackGoal(mob);
        // A category change to GREATSWORD also rebuilds, checked against the goal taken after the
        // dual rebuild.
        out = Host.run("item " + id + " mainhand epicfight:iron_greatsword");
        assertTrue(out.contains("rebuilding AI goals from scratch (weapon category now GREATSWORD"), out);
        assertNotSame(goal, attackGoal(mob));
    }

    /**
     * Finds the mob's row in the list output by its "#id " prefix; the trailing space keeps #1
     * from matching #12.
     */
    private static String listed(Mob mob) {
        for (String line : Host.run("list").split("\n")) {
            if (line.startsWith("#" + mob.m_19879_() + " ")) return line;
        }
        throw new AssertionError("not listed");
    }

    @Test
    void oneHandMobsUseTheLightOneHandClips() {
        Host.config("enableSkills", false);
        String walk = "playing=epicfightx:biped/living/walk_onehand_light@";
        // Each of the three one-hand items, summoned near the player, must be listed chasing with
        // the light one-hand walk clip.
        for (String item : new String[] {"minecraft:iron_sword", "epicfight:iron_dagger", "minecraft:iron_axe"}) {
            Mob mob = Host.summon("summon minecraft:zombie 8 64 8 " + item);
            Host.run("tick 3");
            String line = listed(mob);
            assertTrue(line.contains(walk) && line.contains("motion=CHASE"), line);
            mob.m_146870_();
        }
        // Summoned far from the player with an axe, this mob must be listed idle with the light
        // one-hand hold clip.
        Mob calm = Host.summon("summon minecraft:zombified_piglin 40 64 40 minecraft:iron_axe");
        Host.run("tick 3");
        String line = listed(calm);
        assertTrue(line.contains("playing=epicfightx:biped/living/hold_onehand_light@") && line.contains("motion=IDLE"), line);
        // After this call and one tick, the same mob must be listed WALK with the walk clip, so
        // the clip follows the motion state.
        calm.m_20334_(0.3, 0.0, 0.0);
        Host.run("tick");
        line = listed(calm);
        assertTrue(line.contains(walk) && line.contains("motion=WALK"), line);
    }

    @Test
    void offhandChangedTwiceCleansItsModifierOnce() {
        Mob mob = Host.summon("summon minecraft:zombie 30 64 30 minecraft:iron_sword");
        String id = String.valueOf(mob.m_19879_());
        // Three off-hand changes run in one console batch, each replacing the previous off-hand
        // item.
        String out = Host.run("item " + id + " offhand minecraft:iron_sword", "item " + id + " offhand minecraft:golden_sword",
                "item " + id + " offhand minecraft:iron_axe");
        // The replace removes the mod's own log text that quotes the crash message, so only a real
        // occurrence fails.
        assertFalse(out.replace("(prevents the 'Modifier is already applied' crash)", "").contains("Modifier is already applied"), out);
        assertTrue(listed(mob).contains("off=minecraft:iron_axe"));
        String all = Host.output();
        String cleared = "cleared a leaked Epic Fight off-hand attribute modifier";
        // Matching first and last index means the cleanup line appears at most once in all output
        // so far; the next assertion makes it exactly once.
        assertEquals(all.indexOf(cleared), all.lastIndexOf(cleared));
        assertTrue(all.contains(cleared));
    }
}
