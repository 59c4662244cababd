package com.duowan.makefriends.animplayer.effect;

import android.view.View;

import androidx.annotation.Nullable;

import com.duowan.makefriends.animplayer.objectbuilder.ObjectNode;

import java.lang.ref.WeakReference;

import app.animation.effect.EffectManager;
import app.animation.player.engine.util.ValueParser;
import base.log.Logger;

/**
 * Built from attribute nodes through ObjectNode. It accepts no child nodes, and its settings come
 * in through setAttribute.
 */
public class Effect implements ObjectNode {
    public enum EffectState {
        Ready,
        Waiting,
        Going,
        End
    }

    public interface OnEffectInterpolationListener {
        float onEffectInterpolation(Effect effect, View view, float elapsed, float start, float change, float duration);

        class Default implements OnEffectInterpolationListener {

            public static Default INSTANCE = new Default();

            @Override
            public float onEffectInterpolation(Effect effector, View view, float elapsed, float start, float change, float duration) {
                // Ignores elapsed, change and duration and returns the start value, so the effect
                // stays at `start`.
                return start;
            }
        }
    }

    public interface OnEffectStartListener {
        void onReady(Effect effect, int playFrame);
    }

    public interface OnEffectEndListener {
        void onEnd(Effect effect);
    }

    public interface OnEffectAnchorListener {
        float onEffectAnchor(Effect effect, View view, float elapsed, float start, float change, float duration);

        class Default implements OnEffectAnchorListener {

            public static Default INSTANCE = new Default();

            @Override
            public float onEffectAnchor(Effect effector, View view, float elapsed, float start, float change, float duration) {
                // Same as the interpolation default: always returns `start` regardless of progress.
                return start;
            }
        }
    }

    public String name = "";
    public int startOffset = 0;
    public float from = 0;
    public float to = 0;
    public float currentValue = 0;
    public int duration = 0;
    public int elapsed = 0;
    public int repeatCount = 1;
    public int currentFrame = 0;
    public int lastFrame = 0;
    public float startValue = 0;
    public EffectState state = EffectState.Ready;
    /**
     * Weak so the effect does not keep a view alive. It starts as a reference to null, so getView
     * returns null instead of throwing when no view was set.
     */
    public WeakReference<View> viewRef = new WeakReference<>(null);

    public OnEffectInterpolationListener interpolationListener;
    public OnEffectAnchorListener anchorListener;
    public OnEffectStartListener startListener;
    public OnEffectEndListener endListener;

    public boolean endByParent = false;
    public boolean removeWhenEnd = false;
    public boolean stopWhenViewInvalid = true;

    public EffectHelper.InterpolationType interpolationType = EffectHelper.InterpolationType.linear;
    public EffectHelper.Ease ease = EffectHelper.Ease.in;

    public boolean resetStart = false;

    public boolean isResetStart() {
        return resetStart;
    }

    public void setTo(float to) {
        this.to = to;
    }

    public void setAnchorListener(OnEffectAnchorListener anchorListener) {
        this.anchorListener = anchorListener;
    }

    public void setInterpolationType(EffectHelper.InterpolationType interpolationType) {
        this.interpolationType = interpolationType;
    }

    public boolean isEndByParent() {
        return endByParent;
    }

    public void dispatchReady(int playFrame) {
        if (startListener != null) {
            startListener.onReady(this, playFrame);
        }
    }

    public void setEndByParent(boolean endByParent) {
        this.endByParent = endByParent;
    }

    /**
     * Enum.valueOf is case-sensitive and throws on a null or unknown name. The error is logged and
     * the previous ease stays in place.
     */
    public void setEase(String ease) {
        try {
            setEase(EffectHelper.Ease.valueOf(ease));
        } catch (Exception e) {
            Logger.error("Effect", "->setEase", e);
        }
    }

    public void setFrom(float from) {
        this.from = from;
        // currentValue is reset along with from, so the effect reads its start value before the
        // first frame. Setting the field directly skips this.
        this.currentValue = from;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void onFrame(int clipFrame) {
    }

    public String getName() {
        return name;
    }

    public void setStopWhenViewInvalid(boolean stopWhenViewInvalid) {
        this.stopWhenViewInvalid = stopWhenViewInvalid;
    }

    public void setInterpolationListener(OnEffectInterpolationListener interpolationListener) {
        this.interpolationListener = interpolationListener;
    }

    public void setStartListener(OnEffectStartListener startListener) {
        this.startListener = startListener;
    }

    public void setRemoveWhenEnd(boolean removeWhenEnd) {
        this.removeWhenEnd = removeWhenEnd;
    }

    public boolean isEnd() {
        return state == EffectState.End;
    }

    public View getView() {
        return EffectHelper.getView(viewRef);
    }

    public void setEase(EffectHelper.Ease ease) {
        this.ease = ease;
    }

    public boolean isRemoveWhenEnd() {
        return removeWhenEnd;
    }

    /**
     * With the default duration of 0, this is true at once because elapsed also starts at 0.
     */
    public boolean isTimeUp() {
        return elapsed >= duration;
    }

    public void start() {
        EffectManager.getInstance().addEffect(this, true);
    }

    @Override
    public ObjectNode createChildNode(final String type) {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Effects take no children; any node passed here is dropped after a warning.
     */
    @Override
    public void addNode(ObjectNode node) {
        Logger.warn("Effect", "not add effect");
    }

    /**
     * Only onInterpolation and onAnchor have a default instance. onEnd, onReady and all other keys
     * give null.
     */
    @Override
    public Object getAttributeValueInstance(String key) {
        if (key.equals("onInterpolation")) {
            return OnEffectInterpolationListener.Default.INSTANCE;
        }

        if (key.equals("onAnchor")) {
            return OnEffectAnchorListener.Default.INSTANCE;
        }

        return null;
    }

    /**
     * Any key not listed here, including unknown ones, is reported as String. Its value therefore
     * reaches the string branch of setAttribute.
     */
    @Override
    public Class getAttributeValueType(String key) {
        if (key.equals("onInterpolation")) {
            return OnEffectInterpolationListener.class;
        }

        if (key.equals("onEnd")) {
            return OnEffectEndListener.class;
        }

        if (key.equals("onReady")) {
            return OnEffectStartListener.class;
        }

        if (key.equals("onAnchor")) {
            return OnEffectAnchorListener.class;
        }

        return String.class;
    }

    @Override
    public void setAttribute(String key, Object value) {
        // String values are matched against exact lowercase keys and parsed with the field's
        // current value passed as the fallback. Keys not listed here are ignored without a log,
        // and "repetcount" must be spelled exactly as written.
        if (value instanceof String) {
            final String stringValue = (String) value;

            if (key.equals("startoffset")) {
                setStartOffset(ValueParser.parseInt(stringValue, startOffset));
                return;
            }

            if (key.equals("duration")) {
                setDuration(ValueParser.parseInt(stringValue, duration));
                return;
            }

            if (key.equals("repetcount")) {
                setRepeatCount(ValueParser.parseInt(stringValue, repeatCount));
                return;
            }

            if (key.equals("name")) {
                setName(stringValue);
                return;
            }

            if (key.equals("from")) {
                setFrom(ValueParser.parseFloat(stringValue, from));
                return;
            }

            if (key.equals("to")) {
                setTo(ValueParser.parseFloat(stringValue, to));
                return;
            }

            if (key.equals("resetstart")) {
                setResetStart(ValueParser.parseBoolean(stringValue, resetStart));
                return;
            }

            if (key.equals("endbyparent")) {
                setEndByParent(ValueParser.parseBoolean(stringValue, endByParent));
                return;
            }

            if (key.equals("inter")) {
                setInterpolationType(stringValue);
                return;
            }

            if (key.equals("ease")) {
                setEase(stringValue);
                return;
            }

            if (key.equals("removewhenend")) {
                setRemoveWhenEnd(ValueParser.parseBoolean(stringValue, removeWhenEnd));
                return;
            }

            if (key.equals("stopwhenviewinvalid")) {
                setStopWhenViewInvalid(ValueParser.parseBoolean(stringValue, stopWhenViewInvalid));
                return;
            }

            return;
        }

        // Non-string values are routed by listener type, and the first matching check wins. An
        // object implementing several listener interfaces is only stored as the interpolation
        // listener, so reordering these checks changes which slot it fills. Values that are
        // neither a String nor a listener are ignored.
        if (value instanceof OnEffectInterpolationListener) {
            setInterpolationListener((OnEffectInterpolationListener) value);
            return;
        }

        if (value instanceof OnEffectStartListener) {
            setStartListener((OnEffectStartListener) value);
            return;
        }

        if (value instanceof OnEffectEndListener) {
            setEndListener((OnEffectEndListener) value);
            return;
        }

        if (value instanceof OnEffectAnchorListener) {
            setAnchorListener((OnEffectAnchorListener) value);
            return;
        }
    }

    /**
     * Same rule as setEase(String): only the exact lowercase constant names are accepted, and a
     * failure keeps the current type.
     */
    public void setInterpolationType(String interpolationType) {
        try {
            setInterpolationType(EffectHelper.InterpolationType.valueOf(interpolationType));
        } catch (Exception e) {
            Logger.error("Effect", "->setInerpolationType", e);
        }
    }

    public boolean isStopWhenViewInvalid() {
        return stopWhenViewInvalid;
    }

    /**
     * A set interpolationListener replaces interpolationType and ease entirely; those two fields
     * are only used when it is null.
     */
    public float interpolate(View view, float elapsed, float start, float change, float duration) {
        if (interpolationListener != null) {
            return interpolationListener.onEffectInterpolation(this, view, elapsed, start, change, duration);
        }

        return EffectHelper.interpolate(interpolationType, ease, elapsed, start, change, duration);
    }

    public void setEndListener(OnEffectEndListener endListener) {
        this.endListener = endListener;
    }

    public void setResetStart(boolean resetStart) {
        this.resetStart = resetStart;
    }

    public void setView(@Nullable View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * playFrame is not used, and the debug log is written whether or not an end listener is set.
     */
    public void dispatchEnd(int playFrame) {
        if (endListener != null) {
            endListener.onEnd(this);
        }

        Logger.debug("Effect", "call onEnd " + getClass().getName() + " " + getName());
    }
}
