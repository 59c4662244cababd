/*
 * Runs the children on the group's own clock: each onFrame adds the parent's clipFrame to every
 * child instead of reading wall-clock time. It then applies the same Ready, Waiting, Going and End
 * steps as the manager's update. Unlike the manager, this group sends dispatchEnd to a child at
 * once when it ends, and queues that child for removal if isRemoveWhenEnd() allows; flushPending
 * applies the removal after the loop.
 */
package app.animation.effect;

import android.view.View;

import com.duowan.makefriends.animplayer.effect.Effect;
import com.duowan.makefriends.animplayer.effect.EffectHelper;

/**
 * 计时动效组，组内Effect各自独立计时
 */
public class TimedEffectGroup extends EffectGroup {

    @Override
    public void dispatchReady(int playFrame) {
        super.dispatchReady(playFrame);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void onFrame(int clipFrame) {
        // Setting updating makes removeEffect queue the removal instead of changing children while
        // the list is being iterated; super.onFrame is not called.
        updating = true;

        for (Effect effect : children) {
            if (effect.state == EffectState.End) {
                continue;
            }

            if (effect.state == EffectState.Ready) {
                effect.state = EffectState.Waiting;
                effect.currentFrame = 0;
                effect.elapsed = 0;
            }

            // currentFrame accumulates clipFrame. With startOffset 100 and clipFrame 33, the
            // fourth call gives currentFrame 132 and frame 32, and the child gets onFrame(32),
            // since only the time past the offset is passed on.
            int frame = effect.currentFrame += clipFrame;
            frame -= effect.startOffset;

            if (frame > 0) {

                if (effect.state == EffectState.Waiting) {
                    effect.state = EffectState.Going;
                    effect.dispatchReady(effect.lastFrame + 1);
                }

                if (effect.duration != 0) {
                    // 设置过动画时长
                    effect.elapsed = EffectHelper.clamp(0, effect.duration, frame);
                } else {
                    effect.elapsed = frame;
                }

                int deltaFrame = frame >= clipFrame ? clipFrame : frame;
                effect.onFrame(deltaFrame);

                if (effect.isStopWhenViewInvalid() && effect.getView() == null) {
                    effect.state = EffectState.End;
                    effect.dispatchEnd(effect.lastFrame);
                    if(effect.isRemoveWhenEnd()) {
                        removeEffect(effect);
                    }
                    continue;
                }

                if (effect.isTimeUp()) {
                    effect.lastFrame++;

                    if (effect.repeatCount > 0 && effect.lastFrame >= effect.repeatCount) {
                        effect.state = EffectState.End;

                        effect.dispatchEnd(effect.lastFrame);
                        if(effect.isRemoveWhenEnd()) {
                            removeEffect(effect);
                        }
                        continue;
                    }

                    // 重新进入Ready状态，开始下一次循环
                    effect.state = EffectState.Ready;
                    effect.currentFrame = 0;
                    effect.elapsed = 0;
                }
            } else { // 尚未到达startOffset

                // view已失效时直接结束
                if (effect.isStopWhenViewInvalid() && effect.getView() == null) {
                    effect.state = EffectState.End;
                    effect.dispatchEnd(effect.lastFrame);
                    if(effect.isRemoveWhenEnd()) {
                        removeEffect(effect);
                    }
                    continue;
                }
            }
        }

        // Applies the removals queued above; flushPending skips dispatchEnd for children already
        // marked End, so each child gets it only once.
        flushPending();

        updating = false;
    }

    @Override
    public void dispatchEnd(int playFrame) {
        super.dispatchEnd(playFrame);
    }
}
