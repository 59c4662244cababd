package com.duowan.makefriends.animplayer.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

import app.core.animation.player.effect.interpolator.Back;
import app.core.animation.player.effect.interpolator.Bounce;
import app.core.animation.player.effect.interpolator.Circ;
import app.core.animation.player.effect.interpolator.Cubic;
import app.core.animation.player.effect.interpolator.Elastic;
import app.core.animation.player.effect.interpolator.Expo;
import app.core.animation.player.effect.interpolator.Linear;
import app.core.animation.player.effect.interpolator.Quad;
import app.core.animation.player.effect.interpolator.Quart;
import app.core.animation.player.effect.interpolator.Quint;
import app.core.animation.player.effect.interpolator.Sine;
import app.core.animation.player.util.DrawableLoader;

public class EffectHelper {
    /**
     * Constant names are the exact strings accepted from attributes through valueOf, so renaming
     * one breaks existing definitions.
     */
    public enum InterpolationType {
        linear,
        back,
        bounce,
        circ,
        cubic,
        elastic,
        expo,
        quad,
        quart,
        quint,
        sine
    }

    /**
     * Same rule for ease names: "in", "out" and "inout" are matched as written.
     */
    public enum Ease {
        in,
        out,
        inout
    }

    /**
     * name is compared with equals, so it must not be null. The literal string "null" selects the
     * default loader with a null name instead of looking up a resource by that text. Any other
     * name is looked up as a drawable resource.
     */
    public static DrawableLoader loadDrawable(final Context context, final String name) {
        if (name.equals("null")) {
            return DrawableLoader.loadDefault(context, null);
        } else {
            return DrawableLoader.loadNamed(context, name, "drawable");
        }
    }

    /**
     * May return null once the view has been garbage collected, so callers must check the result.
     */
    public static View getView(final WeakReference<View> ref) {
        return ref.get();
    }

    /**
     * View.setBackground exists only from API 16 (JELLY_BEAN), so older devices need the
     * deprecated setBackgroundDrawable. Both branches must stay while older versions are
     * supported.
     */
    public static void setBackground(final View v, final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The bounds may come in either order, and the result is kept between them. For example,
     * clamp(10, 0, 15) gives 10 and clamp(10, 0, -2) gives 0, the same as clamp(0, 10, ...). Equal
     * bounds return that bound.
     */
    public static float clamp(float from, float to, float value) {
        if (from > to) {
            if (value < to) {
                return to;
            } else if (value > from) {
                return from;
            } else {
                return value;
            }
        } else {
            if (value < from) {
                return from;
            } else if (value > to) {
                return to;
            } else {
                return value;
            }
        }
    }

    /**
     * Same rule as the float version: clamp(5, 1, 3) returns 3 and clamp(5, 1, 9) returns 5.
     */
    public static int clamp(int from, int to, int value) {
        if (from > to) {
            if (value < to) {
                return to;
            } else if (value > from) {
                return from;
            } else {
                return value;
            }
        } else {
            if (value < from) {
                return from;
            } else if (value > to) {
                return to;
            } else {
                return value;
            }
        }
    }

    /**
     * Dispatches on type first, then on ease, and passes the arguments as (elapsed, start, change,
     * duration). A switch on a null enum throws NullPointerException, so both type and ease must
     * be non-null.
     */
    public static float interpolate(InterpolationType type, Ease ease, float elapsed, float start, float change, float duration) {
        switch (type) {
            case bounce: {
                switch (ease) {
                    case in:
                        return Bounce.easeIn(elapsed, start, change, duration);
                    case out:
                        return Bounce.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Bounce.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case circ: {
                switch (ease) {
                    case in:
                        return Circ.easeIn(elapsed, start, change, duration);
                    case out:
                        return Circ.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Circ.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case cubic: {
                switch (ease) {
                    case in:
                        return Cubic.easeIn(elapsed, start, change, duration);
                    case out:
                        return Cubic.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Cubic.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case elastic: {
                switch (ease) {
                    case in:
                        return Elastic.easeIn(elapsed, start, change, duration);
                    case out:
                        return Elastic.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Elastic.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case expo: {
                switch (ease) {
                    case in:
                        return Expo.easeIn(elapsed, start, change, duration);
                    case out:
                        return Expo.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Expo.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case quad: {
                switch (ease) {
                    case in:
                        return Quad.easeIn(elapsed, start, change, duration);
                    case out:
                        return Quad.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Quad.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case quart: {
                switch (ease) {
                    case in:
                        return Quart.easeIn(elapsed, start, change, duration);
                    case out:
                        return Quart.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Quart.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case quint: {
                switch (ease) {
                    case in:
                        return Quint.easeIn(elapsed, start, change, duration);
                    case out:
                        return Quint.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Quint.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case sine: {
                switch (ease) {
                    case in:
                        return Sine.easeIn(elapsed, start, change, duration);
                    case out:
                        return Sine.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Sine.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            case back: {
                switch (ease) {
                    case in:
                        return Back.easeIn(elapsed, start, change, duration);
                    case out:
                        return Back.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Back.easeInOut(elapsed, start, change, duration);
                }
                break;
            }

            // linear has no case of its own and lands here, as would any constant added without a
            // case. Every ease returns, so no break is needed.
            default: {
                switch (ease) {
                    case in:
                        return Linear.easeIn(elapsed, start, change, duration);
                    case out:
                        return Linear.easeOut(elapsed, start, change, duration);
                    case inout:
                        return Linear.easeInOut(elapsed, start, change, duration);
                }
            }
        }

        // Reached only if an inner switch matched none of the three Ease constants. It then yields
        // the start value.
        return start;
    }

    /**
     * An exact, case-sensitive match on lowercase names. "VISIBLE", an empty string or any other
     * text returns defValue, and v must not be null.
     */
    public static int parseVisibility(final String v, final int defValue) {
        if (v.equals("visible")) {
            return View.VISIBLE;
        }

        if (v.equals("invisible")) {
            return View.INVISIBLE;
        }

        if (v.equals("gone")) {
            return View.GONE;
        }

        return defValue;
    }
}
