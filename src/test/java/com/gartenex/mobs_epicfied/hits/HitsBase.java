package com.gartenex.mobs_epicfied.hits;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.gartenex.mobs_epicfied.Host;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;

/** Shared setup of the hit tests: a fresh host, a healthy unguarded player on normal difficulty. */
abstract class HitsBase {
    @BeforeEach
    void freshHost() {
        Host.reset();
    }

    static ServerPlayer player() {
        return Host.server().player;
    }

    static String hit(Mob victim, String rest) {
        return Host.run("hit " + victim.m_19879_() + " " + rest);
    }

    /** A zombie with no target (peaceful) facing +z, the player 4.5 blocks in front of it. */
    static Mob facing(String item) {
        Host.server().level.setDifficulty(Difficulty.PEACEFUL);
        Host.run("tp 0.5 64 35");
        return Host.summon("summon minecraft:zombie 0.5 64 30.5 " + item);
    }

    /** Ticks until a mob's attack reaches the guarding player; {raw knockback, power applied}. */
    static double[] guarded() {
        StringBuilder out = new StringBuilder();
        Matcher m = null;
        for (int i = 0; i < 80 && (m == null || !m.find()); i++) {
            out.append(Host.run("tick"));
            m = Pattern.compile("knockback ([0-9.]+)\\) with(?s).*knocked back with power ([0-9.]+)").matcher(out);
        }
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
    }
}
