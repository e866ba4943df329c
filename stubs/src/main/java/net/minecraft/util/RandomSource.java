// Stand-in for Minecraft's RandomSource: a random number source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() { return new Impl(new Random()); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new Impl(new Random(seed)); }

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextDouble */
    double m_188500_();

    /** nextFloat */
    float m_188501_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextGaussian */
    double m_188583_();

    final class Impl implements RandomSource {
        private final Random random;

        Impl(Random random) { this.random = random; }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
