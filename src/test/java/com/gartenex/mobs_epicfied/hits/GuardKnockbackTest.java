/*
 * For each guard kind with its own knockback scale, a fresh host lets a zombie attack the guarding
 * player, then checks that the applied power equals the raw knockback times the scale, that it
 * shows in the player's motion, and that the player loses no health.
 */
package com.gartenex.mobs_epicfied.hits;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartenex.mobs_epicfied.Host;

import org.junit.jupiter.api.Test;

/** A guarding or parrying player takes the mob's knockback times guard.mobKnockbackScale. */
class GuardKnockbackTest extends HitsBase {
    @Test
    void guardParryAndEfnParryScaled() {
        Object[][] cases = {{"guard", 0.0}, {"parry", 0.5}, {"efn", 1.0}};
        for (Object[] c : cases) {
            freshHost();
            Host.config("guard.mobKnockbackScale", c[1]);
            Host.run("item 1 mainhand minecraft:iron_sword", "guard " + c[0],
                    "summon minecraft:zombie 0.5 64 2.5 minecraft:iron_sword");
            // guarded() comes from HitsBase and reads both numbers from the tick output.
            double[] kb = guarded();
            double scale = (Double) c[1];
            assertEquals(kb[0] * scale, kb[1], 0.002, c[0] + " at " + scale);
            // The push runs toward negative z, so the motion is negated before comparing.
            assertEquals(kb[1], -player().m_20184_().f_82481_, 0.002, "the push in list's motion");
            assertEquals(20.0F, player().m_21223_(), "the guard took the hit");
        }
    }
}
