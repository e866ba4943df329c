// Stand-in for Minecraft's RandomSource: a random number source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() { return new Impl(new Random()); }

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextDouble */
    double m_188500_();

    /** nextFloat */
    float m_188501_();

    /**
     * Wraps java.util.Random, where the game's create returns its own seeded source.
     */
    final class Impl implements RandomSource {
        private final Random random;

        Impl(Random random) { this.random = random; }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
    }
}
