// Stand-in for Minecraft's Mth: the math helpers called.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** wrapDegrees (float), into [-180, 180) */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** wrapDegrees (double), into [-180, 180) */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** turn from current toward target by at most maxStep degrees along the short way */
    public static float m_14148_(float current, float target, float maxStep) {
        float delta = m_14177_(target - current);
        return current + Math.max(-maxStep, Math.min(maxStep, delta));
    }
}
