/*
 * Checks how the mod changes Epic Fight's vindicator: the living animations an armed vindicator
 * gets for idle, walk and run, how the livingMotions options bring back Epic Fight's ANGRY, CHASE
 * and arms-crossed idle, and whether a calm vindicator's held weapon is drawn. It also checks that
 * OffhandRenderDiagnostics prints one line per change in a dual-wielding mob's render facts. Mobs
 * come from Host.summon and advance by tick commands; animations are read from each mob's patch
 * animator and messages from Host.output().
 */
package com.gartenex.mobs_epicfied.vindicator;

import static org.junit.jupiter.api.Assertions.*;

import com.gartenex.mobs_epicfied.Host;
import com.gartenex.mobs_epicfied.client.OffhandRenderDiagnostics;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

class VindicatorTest {
    /**
     * An iron-sword vindicator at 6 64 6; the first test summons it twice to show its notices are
     * not repeated per mob.
     */
    private static final String NEAR = "summon minecraft:vindicator 6 64 6 minecraft:iron_sword";

    @BeforeEach
    void reset() {
        Host.reset();
    }

    /**
     * Registry name of the animation the animator maps to this motion, or null when it maps none,
     * so names can be compared with assertEquals.
     */
    private static String living(Mob mob, LivingMotion motion) {
        var anim = Host.patch(mob).getAnimator().getLivingAnimations().get(motion);
        return anim == null ? null : anim.registryName().toString();
    }

    /** Ticks one at a time and collects the living motions the vindicator took. */
    private static Set<LivingMotion> motions(Mob mob, int ticks) {
        // currentLivingMotion is sampled once after each tick into a set, so the result shows
        // which motions appeared, not their order or how long they lasted.
        Set<LivingMotion> seen = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            Host.run("tick");
            seen.add(Host.patch(mob).currentLivingMotion);
        }
        return seen;
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end of the text is still
        // counted.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    // Weapon idle / run instead of ANGRY / CHASE, plain idle / walk, greatsword table dropped, logged once.
    @Test
    void armedVindicatorUsesWeaponPoses() {
        Mob mob = Host.summon(NEAR);
        // Straight after summoning, before any tick, the table already holds the plain biped idle
        // and walk, not the illager ones.
        assertEquals("epicfight:biped/living/idle", living(mob, LivingMotions.IDLE));
        assertEquals("epicfight:biped/living/walk", living(mob, LivingMotions.WALK));
        // 40 ticks give the vindicator time to go from standing to running; the set records which
        // motions it passed through.
        Set<LivingMotion> seen = motions(mob, 40);
        assertTrue(seen.containsAll(Set.of(LivingMotions.IDLE, LivingMotions.RUN)), seen.toString());
        assertFalse(seen.contains(LivingMotions.ANGRY) || seen.contains(LivingMotions.CHASE), seen.toString());

        // The item command picks the mob by its m_19879_() value; one tick follows so the walk is
        // read after an update.
        Host.run("item " + mob.m_19879_() + " mainhand epicfight:iron_greatsword", "tick");
        // The table's two-hand walk is gone: the greatsword's own walk is used.
        assertEquals("epicfight:biped/living/walk_greatsword", living(mob, LivingMotions.WALK));
        // A second sword vindicator: every count below must still be 1, so the notices are printed
        // once and not once per mob.
        Host.summon(NEAR);
        String all = Host.output();
        assertEquals(1, count(all, "holding iron_sword (category SWORD)"));
        assertEquals(1, count(all, "holding iron_greatsword (category GREATSWORD)"));
        assertEquals(1, count(all, "Epic Fight's ANGRY (axe raised) pose is replaced"));
        assertEquals(1, count(all, "Epic Fight's CHASE pose is replaced"));
        assertTrue(all.contains("greatsword override table dropped"));
        assertEquals(1, count(all, "vindicator default idle/walk = plain humanoid"));
    }

    // Options false: Epic Fight's ANGRY / CHASE, arms-crossed idle and the greatsword table stay.
    @Test
    void optionsOffKeepEpicFightPoses() {
        // All three options are turned off before summoning, so the mob starts with Epic Fight's
        // own table.
        Host.config("livingMotions.vindicatorWeaponIdle", false);
        Host.config("livingMotions.vindicatorWeaponRun", false);
        Host.config("livingMotions.vindicatorCalmPose", false);
        Mob mob = Host.summon(NEAR);
        assertEquals("epicfight:illager/living/idle", living(mob, LivingMotions.IDLE));
        Set<LivingMotion> seen = motions(mob, 40);
        assertTrue(seen.containsAll(Set.of(LivingMotions.ANGRY, LivingMotions.CHASE)), seen.toString());
        // With vindicatorWeaponRun off, RUN must never appear; the chase uses Epic Fight's CHASE
        // instead.
        assertFalse(seen.contains(LivingMotions.RUN), seen.toString());
        // No tick follows the swap, and the walk read at once is the greatsword table's two-hand
        // walk, which the first test shows is dropped when the options are on.
        Host.run("item " + mob.m_19879_() + " mainhand epicfight:iron_greatsword");
        assertEquals("epicfight:biped/living/walk_twohand", living(mob, LivingMotions.WALK));
    }

    // Turning the calm pose back on swaps a calm vindicator's arms-crossed idle on its next update.
    @Test
    void calmPoseGuardSwapsIllagerIdleWhenTurnedOn() {
        // Calm pose off before summoning, so both mobs start with the illager idle.
        Host.config("livingMotions.vindicatorCalmPose", false);
        Mob armed = Host.summon("summon minecraft:vindicator 40 64 40 minecraft:iron_sword");
        Mob bare = Host.summon("summon minecraft:vindicator 44 64 40");
        Host.run("tick");
        assertEquals("epicfight:illager/living/idle", living(armed, LivingMotions.IDLE));
        // Turned back on between ticks, with no new summon; the next tick must apply it to the
        // living mob.
        Host.config("livingMotions.vindicatorCalmPose", true);
        String out = Host.run("tick");
        assertEquals("epicfight:biped/living/idle", living(armed, LivingMotions.IDLE));
        // The debug line names the motion, the animator's current living animation and its
        // replacement.
        assertTrue(out.contains("vindicator#" + armed.m_19879_() + ": motion=IDLE animator.living=epicfight:illager/living/idle replacedBy=epicfight:biped/living/idle"), out);
        // An unarmed vindicator keeps the illager idle.
        assertEquals("epicfight:illager/living/idle", living(bare, LivingMotions.IDLE));
    }

    // A calm armed vindicator's weapon is drawn; hidden with the option off; unarmed draws nothing.
    @Test
    void calmVindicatorWeaponDrawn() {
        Mob armed = Host.summon("summon minecraft:vindicator 40 64 40 minecraft:iron_sword");
        Mob bare = Host.summon("summon minecraft:vindicator 44 64 40");
        // One tick, then a render, whose item-layer lines are checked below.
        String out = Host.run("tick", "render");
        // The armed mob must be in the state m_5912_() reports as false, the calm case this check
        // is about.
        assertFalse(armed.m_5912_());
        assertTrue(out.contains("vindicator#" + armed.m_19879_() + " item layer: drew iron_sword"), out);
        assertTrue(out.contains("vindicator#" + bare.m_19879_() + " item layer: air hidden"), out);
        assertTrue(Host.output().contains("vindicator held weapon is now drawn while it is not aggravated"));

        // With vindicatorShowWeapon off, the calm vindicator's sword is hidden again on the next
        // render.
        Host.config("livingMotions.vindicatorShowWeapon", false);
        out = Host.run("render");
        assertTrue(out.contains("vindicator#" + armed.m_19879_() + " item layer: iron_sword hidden"), out);
        // Epic Fight's own rule still draws an aggressive vindicator's weapon.
        armed.m_21561_(true);
        out = Host.run("render");
        assertTrue(out.contains("vindicator#" + armed.m_19879_() + " item layer: drew iron_sword"), out);
    }

    // One diagnostics line per change of a dual-wielding mob's render facts, only with the debug log on.
    @Test
    void offhandDiagnosticsLogOncePerChange() {
        // Diagnostics print only while the combat log is on; near the end it is turned off to
        // prove this.
        Host.config("debug.combatLog", true);
        Mob dual = Host.summon("summon minecraft:zombie 40 64 40 minecraft:iron_sword minecraft:iron_sword");
        Mob single = Host.summon("summon minecraft:zombie 44 64 40 minecraft:iron_sword");
        HumanoidMobPatch<?> patch = Host.patch(dual);
        // Only slot 13 of the 24 pose matrices is set, to a translation of (1, 2, 3); the other
        // slots stay null.
        OpenMatrix4f[] poses = new OpenMatrix4f[24];
        poses[13] = OpenMatrix4f.createTranslation(1, 2, 3);
        // Start of this mob's diagnostics line; counting it counts the lines printed for the
        // dual-wielding zombie.
        String tag = "#" + dual.m_19879_() + " main=";
        OffhandRenderDiagnostics.inspect(patch, dual, poses);
        // Second call with the same hands and poses: nothing changed, so no second line may
        // appear.
        OffhandRenderDiagnostics.inspect(patch, dual, poses);
        // A zombie with only a main-hand sword must print no line, as checked below.
        OffhandRenderDiagnostics.inspect(Host.patch(single), single, poses);
        String all = Host.output();
        assertEquals(1, count(all, tag), all);
        assertTrue(all.contains(tag + "minecraft:iron_sword off=minecraft:iron_sword | offHandValid=true"), all);
        assertTrue(all.contains("main[renderer=RenderItemBase joint=Tool_R at=(1.00, 2.00, 2.87)]"), all);
        assertFalse(all.contains("#" + single.m_19879_() + " main="));

        // A dagger in the off hand is a changed fact, so the next inspect prints a second line.
        Host.run("item " + dual.m_19879_() + " offhand epicfight:iron_dagger");
        OffhandRenderDiagnostics.inspect(patch, dual, poses);
        assertEquals(2, count(Host.output(), tag));
        // With the log off, a further off-hand change prints nothing and the count stays at 2.
        Host.config("debug.combatLog", false);
        Host.run("item " + dual.m_19879_() + " offhand minecraft:iron_axe");
        OffhandRenderDiagnostics.inspect(patch, dual, poses);
        assertEquals(2, count(Host.output(), tag));
    }
}
