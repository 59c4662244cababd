package app.core.animation.player.effect.interpolator;

/**
 * Linear easing. Each function takes t (time elapsed), b (start value), c (change in value) and
 * d (duration), and gives the value at t.
 */
public class Linear {
    public static float easeIn(float t, float b, float c, float d) {
        return c * t / d + b;
    }

    public static float easeOut(float t, float b, float c, float d) {
        return c * t / d + b;
    }

    public static float easeInOut(float t, float b, float c, float d) {
        return c * t / d + b;
    }
}
