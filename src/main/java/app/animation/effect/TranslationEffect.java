/*
 * Moves a view horizontally by writing an interpolated translationX, going from from to to over
 * duration, on each frame. The view's own translationX is captured into startValue when a view is
 * bound, and is restored on unbind or end when isResetStart() allows. A view bound while playing
 * or after the end is set to the current value at once.
 */
package app.animation.effect;

import android.view.View;

import com.duowan.makefriends.animplayer.effect.Effect;

/**
 * 平移动效
 */
public class TranslationEffect extends Effect {

    @Override
    public void setAttribute(String name, Object value) {
        super.setAttribute(name, value);
    }

    @Override
    public void dispatchReady(int playFrame) {
        super.dispatchReady(playFrame);

        // Each pass starts from the from value, even before its first onFrame.
        currentValue = from;
    }

    public void restoreTranslationX(View view) {
        if (view != null) {
            view.setTranslationX(startValue);
        }
    }

    @Override
    public void onFrame(int clipFrame) {
        View v = getView();
        super.onFrame(clipFrame);

        // The value is computed even when there is no view, so applyTranslationX can later give a
        // newly bound view the current position.
        currentValue = interpolate(v, elapsed, from, to - from, duration);

        if (v != null) {
            v.setTranslationX(currentValue);
        }
    }

    public void applyTranslationX(View view) {
        if (view != null) {
            view.setTranslationX(currentValue);
        }
    }

    public void captureTranslationX(View view) {
        if (view != null) {
            startValue = view.getTranslationX();
        }
    }

    @Override
    public void setView(View view) {
        View v = getView();
        if (view == v) { // 相同的view，无需处理
            return;
        }

        if (v != null) { // 之前绑定了view，需要时恢复其初始状态
            if (isResetStart()) { // 恢复translationX
                restoreTranslationX(v);
            }

        }

        if (view != null) {
            // 新view存在，需要捕捉view的初始状态，并且设置状态
            captureTranslationX(view);

            if (state == EffectState.Going) { // 当前正在播放
                // 设置新view为当前状态
                applyTranslationX(view);
            } else if (state == EffectState.End) {
                // 已结束时同样设置为当前状态
                applyTranslationX(view);
            }
        }

        super.setView(view);
    }

    @Override
    public void dispatchEnd(int playFrame) {
        super.dispatchEnd(playFrame);

        // 需要时恢复view初始状态
        if (isResetStart()) {
            restoreTranslationX(getView());
        }
    }
}
