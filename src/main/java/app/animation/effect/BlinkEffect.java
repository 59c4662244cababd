/*
 * Toggles a view between its captured starting visibility and the opposite visible state every
 * frequency milliseconds of elapsed play time. captureVisibility records the view's state when a
 * view is bound. onFrame works out the phase from elapsed and writes to the view only when the
 * phase changes. restoreBaseVisibility puts the captured state back on unbind or end when
 * isResetStart() allows.
 */
package app.animation.effect;

import android.view.View;

import app.animation.player.engine.util.ValueParser;
import com.duowan.makefriends.animplayer.effect.Effect;

/**
 * 闪烁动效
 */
public class BlinkEffect extends Effect {

    /**
     * Set from the "hz" attribute; a string that does not parse keeps the current value, since the
     * current value is passed as the fallback.
     */
    public int frequency = 1000; // 闪烁间隔（单位ms）

    /**
     * Last visibility written to the view, kept so that onFrame calls setVisibility only when the
     * phase flips.
     */
    public int visibility = 0;
    public int baseVisibility = 0;


    @Override
    public void setAttribute(String name, Object value) {
        if (value instanceof String) {
            String valueString = (String)value;
            if (name.equals("hz")) {
                setFrequency(ValueParser.parseInt(valueString, this.frequency));
                return;
            }
        }

        super.setAttribute(name, value);
    }

    @Override
    public void dispatchReady(int playFrame) {
        super.dispatchReady(playFrame);

    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void restoreBaseVisibility(View view) {
        if (view != null) {
            view.setVisibility(baseVisibility);
        }
    }

    @Override
    public void onFrame(int clipFrame) {
        View v = getView();

        super.onFrame(clipFrame);

        // 每隔frequency毫秒在初始可见状态与相反状态之间切换
        int newValue = (baseVisibility == View.VISIBLE) ? 1 : 0;
        // Odd multiples of frequency invert the base state: with frequency 1000, elapsed 1500
        // gives 1 (inverted) and elapsed 2500 gives 2 (base). A base of GONE counts as not
        // visible, so that view blinks between INVISIBLE and VISIBLE.
        newValue = ((elapsed / frequency) % 2 == 0) ? newValue : ((newValue == 1) ? 0 : 1) ;
        newValue = (newValue == 1) ? View.VISIBLE : View.INVISIBLE;

        if (visibility != newValue) {
            visibility = newValue;

            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public void applyVisibility(View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void captureVisibility(View view) {
        if (view != null) {
            baseVisibility = view.getVisibility();
            visibility = baseVisibility;
        }
    }

    @Override
    public void setView(View view) {
        View v = getView();
        if (view == v) { // 相同的view，无需处理
            return;
        }

        if (v != null) { // 之前绑定了view，需要时恢复其初始状态
            if (isResetStart()) { // 恢复baseVisibility
                restoreBaseVisibility(v);
            }
        }

        if (view != null) {
            // 新view存在，需要捕捉view的初始状态，并且设置状态
            captureVisibility(view);

            if (state == EffectState.Going) { // 当前正在播放
                // 设置新view为当前状态
                applyVisibility(view);
            } else if (state == EffectState.End) {
                // 已结束时同样设置为当前状态
                applyVisibility(view);
            }
        }


        super.setView(view);
    }

    @Override
    public void dispatchEnd(int playFrame) {
        super.dispatchEnd(playFrame);

        // 需要时恢复view初始状态
        if (isResetStart()) {
            restoreBaseVisibility(getView());
        }
    }
}
