/*
 * Rotates a view around its Y axis from from to to over duration, writing the interpolated angle
 * with setRotationY on each frame. The pivot on each axis comes either from an anchor listener,
 * which receives the same interpolation inputs, or from a fraction multiplied by the view's width
 * or height. The view's own rotationY is captured when a view is bound, and is put back on unbind
 * or end when isResetStart() allows.
 */
package app.animation.effect;

import android.view.View;

import app.animation.player.engine.util.ValueParser;
import com.duowan.makefriends.animplayer.effect.Effect;

/**
 * 翻转动效
 */
public class RotationEffect extends Effect {

    /**
     * Fractions of the view's width and height; null leaves that pivot as the view already has it.
     * A "pivotx" string that does not parse gives 0.5, the centre.
     */
    public Float pivotX;
    public Float pivotY;


    /**
     * Y方向锚点事件监听器
     */
    public Effect.OnEffectAnchorListener anchorListener2;

    /**
     * Reports the listener type and a default listener instance for the two anchor attributes;
     * other names go to the base class.
     */
    @Override
    public Object getAttributeValueInstance(String attribute) {
        if (attribute.equals("onAnchorX")) {
            return Effect.OnEffectAnchorListener.Default.INSTANCE;
        }

        if (attribute.equals("onAnchorY")) {
            return Effect.OnEffectAnchorListener.Default.INSTANCE;
        }

        return super.getAttributeValueInstance(attribute);
    }

    @Override
    public Class getAttributeValueType(String attribute) {
        if (attribute.equals("onAnchorX")) {
            return Effect.OnEffectAnchorListener.class;
        }

        if (attribute.equals("onAnchorY")) {
            return Effect.OnEffectAnchorListener.class;
        }

        return super.getAttributeValueType(attribute);
    }

    @Override
    public void setAttribute(String name, Object value) {
        if (value instanceof String) {
            String valueString = (String)value;
            if (name.equals("pivotx")) {
                setPivotX(ValueParser.parseFloat(valueString, 0.5f));
                return;
            }

            if (name.equals("pivoty")) {
                setPivotY(ValueParser.parseFloat(valueString, 0.5f));
                return;
            }

        } else if (value instanceof Effect.OnEffectAnchorListener) {
            // onAnchorX goes to the inherited anchorListener and onAnchorY to anchorListener2. A
            // listener under any other name, or a value that is neither a string nor a listener,
            // falls through to super.
            if (name.equals("onAnchorX")) {
                setAnchorListener((Effect.OnEffectAnchorListener) value);
                return;
            }
            if (name.equals("onAnchorY")) {
                setAnchorListener2((Effect.OnEffectAnchorListener) value);
                return;
            }
        }

        super.setAttribute(name, value);
    }

    @Override
    public void dispatchReady(int playFrame) {
        super.dispatchReady(playFrame);

        // Each pass starts from the from angle, even before its first onFrame.
        currentValue = from;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setAnchorListener2(Effect.OnEffectAnchorListener listener) {
        this.anchorListener2 = listener;
    }

    public void restoreRotationY(View view) {
        if (view != null) {
            view.setRotationY(startValue);
        }
    }

    @Override
    public void onFrame(int clipFrame) {
        View v = getView();

        super.onFrame(clipFrame);

        // The third argument is the change, to - from, not the end angle.
        currentValue = interpolate(v, elapsed, from, to - from, duration);


        if (anchorListener != null) {
            // 交给监听器处理X方向锚点
            anchorListener.onEffectAnchor(this, v, elapsed, from, to - from, duration);
        } else {
            // 按比例设置pivotX
            if (pivotX != null && v != null) {
                // With pivotX 0.5 and a width of 200 px the pivot is 100 px; the width is read on
                // every frame, so the pivot follows size changes.
                v.setPivotX(v.getWidth() * pivotX);
            }
        }

        if (anchorListener2 != null) {
            // 交给监听器处理Y方向锚点
            anchorListener2.onEffectAnchor(this, v, elapsed, from, to - from, duration);
        } else {
            // 按比例设置pivotY
            if (pivotY != null && v != null) {
                v.setPivotY(v.getHeight() * pivotY);
            }
        }


        if (v != null) {
            // The angle is applied after both pivots, so the rotation uses the pivot set in this
            // frame.
            v.setRotationY(currentValue);
        }
    }

    public void applyRotationY(View view) {
        if (view != null) {
            view.setRotationY(currentValue);
        }
    }

    public void captureRotationY(View view) {
        if (view != null) {
            startValue = view.getRotationY();
        }
    }

    @Override
    public void setView(View view) {
        View v = getView();
        if (view == v) { // 相同的view，无需处理
            return;
        }

        if (v != null) { // 之前绑定了view，需要时恢复其初始状态
            if (isResetStart()) { // 恢复rotationY
                restoreRotationY(v);
            }
        }

        if (view != null) {
            // 新view存在，需要捕捉view的初始状态，并且设置状态
            captureRotationY(view);

            // A view bound mid-play or after the end jumps to the current angle; a view bound in
            // Ready or Waiting keeps its captured rotation.
            if (state == EffectState.Going) { // 当前正在播放
                // 设置新view为当前状态
                applyRotationY(view);
            } else if (state == EffectState.End) {
                // 已结束时同样设置为当前状态
                applyRotationY(view);
            }
        }

        super.setView(view);
    }

    @Override
    public void dispatchEnd(int playFrame) {
        super.dispatchEnd(playFrame);

        // 需要时恢复view初始状态
        if (isResetStart()) {
            restoreRotationY(getView());
        }
    }
}
