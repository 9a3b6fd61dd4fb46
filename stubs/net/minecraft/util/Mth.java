// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.util;

public final class Mth {
    public static final float RAD_TO_DEG = 180.0F / (float) Math.PI;

    private Mth() {}

    public static float sin(float a) { return (float) Math.sin(a); }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static int clamp(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    /** Wraps an angle into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** Turns current toward target the short way round, by at most maxStep degrees. */
    public static float approachDegrees(float current, float target, float maxStep) {
        float diff = wrapDegrees(target - current);
        return current + clamp(diff, -maxStep, maxStep);
    }
}
