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

    /** clamp */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** sin / cos / sqrt */
    public static float m_14031_(float r) { return (float) Math.sin(r); }

    public static float m_14089_(float r) { return (float) Math.cos(r); }

    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
}
