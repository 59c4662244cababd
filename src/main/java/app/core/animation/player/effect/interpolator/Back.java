package app.core.animation.player.effect.interpolator;

/**
 * Back (overshooting) easing. Each function takes t (time elapsed), b (start value), c (change in value) and
 * d (duration), and gives the value at t.
 */
public class Back {
    private static final float S = 1.70158f;

    public static float easeIn(float t, float b, float c, float d) {
        return c * (t /= d) * t * ((S + 1) * t - S) + b;
    }

    public static float easeOut(float t, float b, float c, float d) {
        return c * ((t = t / d - 1) * t * ((S + 1) * t + S) + 1) + b;
    }

    public static float easeInOut(float t, float b, float c, float d) {
        float s = S * 1.525f;
        if ((t /= d / 2) < 1) return c / 2 * (t * t * ((s + 1) * t - s)) + b;
        return c / 2 * ((t -= 2) * t * ((s + 1) * t + s) + 2) + b;
    }
}
