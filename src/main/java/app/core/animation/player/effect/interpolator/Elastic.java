/*
 * Damped sine waves: a power of two grows or shrinks the swing while p, a fraction of d, sets its
 * period; the exact ends are returned directly.
 */
package app.core.animation.player.effect.interpolator;

/**
 * Elastic easing. Each function takes t (time elapsed), b (start value), c (change in value) and
 * d (duration), and gives the value at t.
 */
public class Elastic {
    public static float easeIn(float t, float b, float c, float d) {
        if (t == 0) return b;
        if ((t /= d) == 1) return b + c;
        float p = d * .3f;
        // With s a quarter period, easeIn's sine is -1 at t = d, so the curve lands on b + c.
        float s = p / 4;
        return -(c * (float) Math.pow(2, 10 * (t -= 1)) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p)) + b;
    }

    public static float easeOut(float t, float b, float c, float d) {
        if (t == 0) return b;
        if ((t /= d) == 1) return b + c;
        float p = d * .3f;
        float s = p / 4;
        // For t=0.5, b=0, c=1, d=1: 2^-5 times a sine of 0.5, plus 1, gives about 1.016, past the
        // target.
        return c * (float) Math.pow(2, -10 * t) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p) + c + b;
    }

    public static float easeInOut(float t, float b, float c, float d) {
        if (t == 0) return b;
        if ((t /= d / 2) == 2) return b + c;
        float p = d * (.3f * 1.5f);
        float s = p / 4;
        if (t < 1) {
            return -.5f * (c * (float) Math.pow(2, 10 * (t -= 1)) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p)) + b;
        }
        return c * (float) Math.pow(2, -10 * (t -= 1)) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p) * .5f + c + b;
    }
}
