/*
 * Drives a sword zombie summoned through the mod's solo command and reads its combat-log lines
 * through CombatTestSupport. The tests cover pausing the combo when the player is teleported out
 * of reach, resuming or restarting it by the grace rule, extension rolls, the chase loop while
 * paused, live attack-speed changes, the knockdown lockout, defense clips blocking canAct, and the
 * rest after a full cycle. Skills are switched off before each test so only combo lines compete
 * for the first moves.
 */
package com.gartenex.mobs_epicfied.combat;

import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.inOrder;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.linesOf;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.ticks;
import static com.gartenex.mobs_epicfied.combat.CombatTestSupport.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

/** Pause and resume, attack speed, stun lockout, defense hold; the grace and rest rules. */
class ComboFlowTest extends CombatTestSupport {
    /**
     * The mob appears at 2,64,2, close to where Host.reset puts the player, so its first hit comes
     * within a few ticks.
     */
    private static final String SWORD = "/mobs_epicfied solo sword iron minecraft:zombie 2 64 2";

    /**
     * JUnit runs the superclass's fresh(1.0) before this method, so skills are turned off on top
     * of freshly reset defaults.
     */
    @BeforeEach
    void skillsOff() {
        Host.config("enableSkills", false);
    }

    /**
     * Waits for hit 1, then moves the player to x 14.5, out of combo range, until the pause is
     * logged, and lets awayTicks pass. It then teleports the player to one block past the mob's
     * position on x and ticks 30 more so the combo can go on. The returned text holds all of this
     * output.
     */
    private static String pauseAway(Mob mob, int awayTicks) {
        until(mob, "combo hit1", 20);
        String out = Host.run("tp 14.5 64 0.5");
        double x = mob.m_20185_();
        out += until(mob, "combo paused at hit 1", 40) + Host.run("tick " + awayTicks);
        assertTrue(mob.m_20185_() > x + 1.0, "the paused mob walks after its target");
        return out + Host.run("tp " + (mob.m_20185_() + 1.0) + " 64 " + mob.m_20189_()) + Host.run("tick 30");
    }

    @Test
    void pausedComboResumesAtItsNextHitWithinGrace() {
        Mob mob = Host.summon(SWORD);
        // With only 20 ticks away the combo must go on with a later hit; an empty list for "combo
        // hit1" proves it never restarted from the first clip.
        String out = pauseAway(mob, 20);
        inOrder(mob, out, "combo paused at hit 1 (target", "combo hit ");
        assertEquals(List.of(), ticks(mob, out, "combo hit1"));
    }

    @Test
    void expiredGraceStartsTheComboOver() {
        // A grace of 1.0 s is 20 ticks, and pauseAway spends 40 ticks away, so the next hit must
        // be hit1 with sword_auto1 again.
        Host.config("comboGraceSeconds", 1.0);
        Mob mob = Host.summon(SWORD);
        String out = pauseAway(mob, 40);
        inOrder(mob, out, "combo paused at hit 1", "combo hit1 -> epicfightx:biped/combat/sword_auto1");
    }

    @Test
    void extensionSlotsAreRolledBeforeTheyPause() {
        // A chance of 0 means no extension slot may be filled, even though the combo pauses while
        // the player is pushed away.
        Host.config("comboExtension.chance", 0.0);
        // Each landed hit pushes the player out of combo range, so the combo pauses between hits.
        Host.server().player.m_21051_(Attributes.f_22278_).m_22100_(0.0);
        Mob mob = Host.summon(SWORD);
        String out = Host.run("tick 800");
        // Requiring a pause first keeps the extension check from passing in a run that never
        // paused.
        assertFalse(ticks(mob, out, "combo paused at hit").isEmpty(), out);
        assertEquals(List.of(), ticks(mob, out, "combo extension"), out);
    }

    @Test
    void pauseChaseRunsEveryTick() {
        // 1200 ticks are 60 s at 20 ticks per second, the span of one stats line, run here before
        // the mob exists.
        Host.run("tick 1200");
        Mob mob = Host.summon(SWORD);
        until(mob, "combo hit1", 20);
        Host.run("tp 14.5 64 0.5");
        // at is the tick number of the pause line; the early-chase count is measured from it.
        int at = ticks(mob, until(mob, "combo paused at hit 1", 40), "combo paused").get(0);
        Host.run("tick 30");
        assertTrue(mob.m_20270_(Host.server().player) > 3.0F, "still paused");
        mob.m_146870_();
        // The chase may be split across several stats lines, so every earlyChaseTicks value found
        // is added up.
        Matcher m = Pattern.compile("stats, last 60s:.* combo\\.earlyChaseTicks=(\\d+)").matcher(Host.run("tick 1200"));
        int sum = 0;
        while (m.find()) sum += Integer.parseInt(m.group(1));
        // The loop runs from the tick after the pause; the mob walks once 10 ready ticks (0.5 s) have passed.
        int expected = mob.f_19797_ - at - 1 - 10;
        // Worked example: a pause at t40 and a value of 81 read into the formula give 81 - 40 - 1
        // - 10 = 30 expected ticks, with 2 ticks of slack.
        assertTrue(Math.abs(sum - expected) <= 2, sum + " early-chase ticks, expected about " + expected);
    }

    /**
     * Returns the ticks the first finished sword auto took and that clip's total time in
     * hundredths of a second, read from AnimationManager.
     */
    private static int[] finished(Mob mob, String out) {
        Matcher m = Pattern.compile("#" + mob.m_19879_() + " finished (epicfightx:biped/combat/sword_auto\\d) after (\\d+) ticks").matcher(out);
        assertTrue(m.find(), out);
        float seconds = yesman.epicfight.api.animation.AnimationManager.byKey(m.group(1)).get().getTotalTime();
        return new int[] {Integer.parseInt(m.group(2)), Math.round(seconds * 100)};
    }

    @Test
    void hitTicksFollowTheConfiguredSpeedLive() {
        // Worked example: a 0.75 s clip at speed 0.8 takes ceil(0.75 * 20 / 0.8) = ceil(18.75) =
        // 19 ticks; at 1.6 it takes ceil(9.375) = 10.
        Host.config("attackSpeed.sword.combo", 0.8);
        Mob mob = Host.summon(SWORD);
        int[] slow = finished(mob, until(mob, "finished epicfightx:biped/combat/sword_auto1", 60));
        // The speed is changed on the already-summoned mob, so the next clip must pick it up
        // without a new summon.
        Host.config("attackSpeed.sword.combo", 1.6);
        String out = until(mob, "finished epicfightx:biped/combat/sword_auto", 60);
        int[] fast = finished(mob, out);
        assertEquals((int) Math.ceil(slow[1] / 100.0 * 20 / 0.8), slow[0]);
        assertEquals((int) Math.ceil(fast[1] / 100.0 * 20 / 1.6), fast[0]);
        assertTrue(out.contains("(speed x1.60)"), out);
        assertTrue(Host.output().contains("mobs_epicfied: play-speed hooks installed on "));
    }

    @Test
    void knockdownLocksAttacksOutFor110Ticks() {
        Mob mob = Host.summon(SWORD);
        until(mob, "combo hit1", 20);
        // The console hit command lands a KNOCKDOWN stun and must report that it was applied.
        assertTrue(Host.run("hit " + mob.m_19879_() + " 1 KNOCKDOWN").contains("stun KNOCKDOWN applied=true"));
        int at = mob.f_19797_;
        // 108 of the 110 lockout ticks pass without a combo hit or a skill, and the lockout then
        // reports the 2 ticks left.
        String out = Host.run("tick 108");
        assertFalse(linesOf(mob, out).stream().anyMatch(l -> l.contains(": combo hit") || l.contains("skill selected")), out);
        assertTrue(out.contains("canAct() = false (bigStunLockout, 2t remaining)"), out);
        out = until(mob, "combo hit", 40);
        int next = ticks(mob, out, "combo hit").get(0);
        // The first hit after the lockout must land 110 to 112 ticks after the stun, allowing 2
        // ticks for tick ordering.
        assertTrue(next >= at + 110 && next <= at + 112, at + " -> " + next);
    }

    @Test
    void defenseClipsHoldTheComboWhileTheyProtect() {
        HumanoidMobPatch<?> patch = Host.patch(Host.summon(SWORD));
        // A step clip must block canAct at once and free it 10 ticks later, when the clip is over.
        patch.playAnimationSynchronized(Animations.BIPED_STEP_LEFT, 0.0F);
        assertFalse(ComboBehaviors.canAct(patch), "a step holds the combo");
        Host.run("tick 10");
        assertTrue(ComboBehaviors.canAct(patch), "for its length only");
        patch.playAnimationSynchronized(Animations.SWORD_GUARD, 0.0F);
        // Checking at 19 ticks and then at 21 brackets the guard's 20-tick hold from both sides.
        Host.run("tick 19");
        assertFalse(ComboBehaviors.canAct(patch), "a guard stance holds for its first second");
        Host.run("tick 2");
        assertTrue(ComboBehaviors.canAct(patch), "and no longer");
    }

    @Test
    void restCountsFromTheLastHitsEnd() {
        // Without extensions a cycle is exactly the five hits counted below, and a rest of 1.0 s
        // is 20 ticks.
        Host.config("comboExtension.chance", 0.0);
        Host.config("comboRestSeconds", 1.0);
        // A dash may carry the mob past its target; the wide range keeps the cycle from pausing.
        Host.config("distance.sword.combo", 6.0);
        Mob mob = Host.summon(SWORD);
        // Skills are off, so the first hit1 comes at t1; these 3 ticks use it up, and until waits
        // for the next cycle's hit1.
        Host.run("tick 3");
        String out = until(mob, "combo hit1", 300);
        List<String> lines = linesOf(mob, out);
        // next is the tick of the new cycle's hit1, the end point of the rest.
        int lastStart = -1, lastTicks = -1, next = ticks(mob, out, "combo hit1").get(0);
        Pattern start = Pattern.compile(" t(\\d+): combo hit");
        Pattern end = Pattern.compile(" finished \\S+ after (\\d+) ticks");
        for (String line : lines) {
            Matcher s = start.matcher(line), e = end.matcher(line);
            // Non-first hit starts are tracked, and each finish line after one replaces lastTicks,
            // so the last pair read belongs to the cycle's final hit.
            if (s.find() && !line.contains("combo hit1")) lastStart = Integer.parseInt(s.group(1));
            if (e.find() && lastStart >= 0) lastTicks = Integer.parseInt(e.group(1));
        }
        assertEquals(5, ticks(mob, out, "combo hit").size(), out);
        // Worked example: a last hit starting at t60 that finishes after 15 ticks ends at t75; a
        // new hit1 at t95 gives a rest of 20.
        int rest = next - (lastStart + lastTicks);
        assertTrue(rest >= 20 && rest <= 22, "rest " + rest + " ticks after the last hit's end\n" + String.join("\n", lines));
    }
}
