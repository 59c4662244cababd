/*
 * Plays a list of drawable frames as a view's background, showing each frame for its own duration.
 * createChildNode builds the child nodes tagged "drawable" and addNode collects them. onFrame
 * compares elapsed with a running end time to step through the frames, and isTimeUp reports done
 * once the index passes the last frame. The original background is saved on first play or on view
 * binding, and is put back on end or unbind when isResetStart() allows.
 */
package app.animation.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.animation.player.engine.effect.frame.DrawableFrame;
import com.duowan.makefriends.animplayer.effect.Effect;
import com.duowan.makefriends.animplayer.effect.EffectHelper;
import com.duowan.makefriends.animplayer.objectbuilder.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片序列动效
 * 子节点为DrawableFrame类型（标签为"drawable"），按各自时长依次设置为view的背景。
 */
public class DrawableSequenceEffect extends Effect {

    public Context context;
    public List<DrawableFrame> frames = new ArrayList();
    /**
     * -1 means no frame has been shown yet; the first onFrame moves it to 0.
     */
    public int frameIndex = -1;
    /**
     * End time of the current frame in elapsed milliseconds, which is the sum of the durations of
     * the frames shown so far.
     */
    public long frameEndTime = 0;

    public Drawable savedBackground;

    public DrawableSequenceEffect(Context context) {
        this.context = context;
    }

    @Override
    public void addNode(ObjectNode childNode) {
        if (childNode instanceof DrawableFrame) {
            frames.add((DrawableFrame)childNode);
        }
    }

    @Override
    public ObjectNode createChildNode(String tag) {
        if (tag.equals("drawable")) {
            return new DrawableFrame(context);
        }
        return null;
    }

    @Override
    public void setAttribute(String name, Object value) {
        super.setAttribute(name, value);
    }

    @Override
    public void dispatchReady(int playFrame) {
        super.dispatchReady(playFrame);

        // 回退到头部后需要重置
        frameEndTime = 0;
        frameIndex = -1;

        // Only the first pass (playFrame 1) saves the background, so later repeats do not save the
        // previous pass's frame drawable as the original.
        if (playFrame == 1) {
            captureBackground(getView());
        }
    }

    public void restoreBackground(View view) {
        if (view != null) {
            EffectHelper.setBackground(view, savedBackground);
        }
    }

    @Override
    public void onFrame(int clipFrame) {
        super.onFrame(clipFrame);
        View v = getView();

        // 到达当前帧的结束时间，切换到下一帧
        if (elapsed >= frameEndTime) {
            // At most one frame advances per call, even if elapsed has passed several end times.
            // With durations 100 and 200, elapsed 0 shows frame 0 until 100 and elapsed 100 shows
            // frame 1 until 300. At elapsed 300 the index becomes 2, no frame is set, and isTimeUp
            // turns true.
            frameIndex++;
            DrawableFrame theFrame = null;
            if (frameIndex >= 0 && frameIndex < frames.size()) {
                theFrame = frames.get(frameIndex);
            }

            if (theFrame == null) { // 没有可用的帧，无法处理
                return;
            }

            frameEndTime += theFrame.getDuration();

            if (v != null) {
                EffectHelper.setBackground(v, theFrame.getDrawable());
            }
        }
    }

    public void applyCurrentFrame(View view) {
        if (view != null && frameIndex >= 0 && frameIndex < frames.size()) {
            EffectHelper.setBackground(view, frames.get(frameIndex).getDrawable());
        }
    }

    @Override
    public boolean isTimeUp() {
        // With no frames, the first onFrame sets the index to 0, which already counts as time up.
        return frameIndex < -1 || frameIndex >= frames.size();
    }


    public void captureBackground(View view) {
        if (view != null) {
            savedBackground = view.getBackground();
        }
    }

    @Override
    public void setView(View view) {
        View v = getView();
        if (view == v) { // 相同的view，无需处理
            return;
        }

        if (v != null) { // 之前绑定了view，需要时恢复其初始状态
            if (isResetStart()) { // 恢复背景
                restoreBackground(v);
            }
        }

        if (view != null) {
            // 新view存在，需要捕捉view的初始状态，并且设置状态
            captureBackground(view);

            if (state == EffectState.Going) { // 当前正在播放
                // 设置新view为当前状态
                applyCurrentFrame(view);
            } else if (state == EffectState.End) {
                // 已结束时同样设置为当前帧
                applyCurrentFrame(view);
            }
        }

        super.setView(view);
    }

    @Override
    public void dispatchEnd(int playFrame) {
        super.dispatchEnd(playFrame);

        // 需要时恢复view初始状态
        if (isResetStart()) {
            restoreBackground(getView());
        }
    }

}
