/*
 * Drives every running effect on the main thread at a fixed tick of about 33 ms (1000 / 30 in
 * integer division). start posts frameTask. frameTask calls update and reposts itself while
 * effects remain and the manager is not paused. update moves each effect through Ready, Waiting,
 * Going and End using the wall-clock time since the previous tick. Calls to addEffect and
 * removeEffect made during update are queued, and flushPending applies them at the end of that
 * update, so activeEffects does not change while it is being iterated.
 */
package app.animation.effect;

import android.os.Handler;
import android.os.Looper;

import base.log.Logger;
import com.duowan.makefriends.animplayer.effect.Effect;
import com.duowan.makefriends.animplayer.effect.EffectHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 对所有含有动效对象的管理对象
 */

public class EffectManager {

    public static EffectManager instance;

    // 正在运行的Effect列表
    public List<Effect> activeEffects = new ArrayList<Effect>();

    // 等待加入的Effect列表
    public List<Effect> pendingAdds = new ArrayList<Effect>();

    // 等待删除的Effect列表
    public List<Effect> pendingRemovals = new ArrayList<Effect>();

    public long lastFrameTime = 0;
    public boolean updating = false;
    public boolean paused = false; // 是否在暂停的状态
    /**
     * Set while a frameTask post is pending, so that start does not post a second chained task.
     */
    public boolean scheduled = false; // 已经发射的下一帧的更新

    public Handler handler;
    public Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            update();

            // 如果当前没有过暂停且 activeEffects 不为空，继续设计更新任务
            if (!paused && !activeEffects.isEmpty()) {
                // 下一帧的更新已经发射
                scheduled = true;
                // Reposting from inside run keeps a single chain of ticks; once the chain stops,
                // scheduled is cleared so that a later start can post again.
                handler.postDelayed(this, 1000 / 30);

            } else { // 取消下一帧的更新
                Logger.debug("EffectManager", "update stop " + EffectManager.class.getName());
                scheduled = false;
            }
        }
    };


    public EffectManager() {
        // Bound to the main looper, so frameTask, and with it every effect's onFrame, runs on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    public boolean containsEffect(Effect effect) {
        return activeEffects.contains(effect);
    }

    public void removeEffect(Effect effect) {
        if (effect == null) {
            return;
        }

        // 移除存在于等待加入列表中的effect
        pendingAdds.remove(effect);

        if (updating) { // 正在更新中，更新完成后再处理
            // 增加至等待删除的列表
            if (!pendingRemovals.contains(effect)) {
                pendingRemovals.add(effect);
            }
        } else { // 没有在更新中，直接移除
            // Outside an update the effect is ended at once; an effect that was not in the list
            // gets no dispatchEnd.
            if (activeEffects.remove(effect)) {
                effect.state = Effect.EffectState.End; // 标记为结束
                effect.dispatchEnd(effect.lastFrame);
            }
        }
    }

    public final void start() {
        if (updating) { // 正在更新中，停止
            return;
        }

        flushPending();

        if (activeEffects.isEmpty()) { // 不存在动效对象
            return;
        }

        if (paused || scheduled) { // 被阻塞，或者已经启动，停止
            return;
        }

        // 需要开始动效的更新
        scheduled = true;

        // Resets the reference time so that the first delta is measured from now, not from an
        // earlier run.
        lastFrameTime = System.currentTimeMillis();
        // 延迟发射
        handler.postDelayed(frameTask, 1000 / 30);

    }

    public void addEffect(Effect effect, boolean update) {
        if (effect == null) {
            return;
        }

        // 移除存在于等待删除列表中的effect
        pendingRemovals.remove(effect);

        if (updating) { // 正在更新中，更新完成后再处理
            // 增加至等待加入的列表
            if (!pendingAdds.contains(effect)) {
                effect.state = Effect.EffectState.Ready;
                effect.lastFrame = 0;

                pendingAdds.add(effect);
            }
        } else { // 没有在更新中，直接加入
            if (!activeEffects.contains(effect)) {
                effect.state = Effect.EffectState.Ready;
                effect.lastFrame = 0;

                activeEffects.add(effect);
            }
        }

        // Passing false only registers the effect; nothing runs until start or resume is called.
        if (update) {
            start();
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        // 取消暂停
        paused = false;

        start();
    }

    // 进行一次更新
    public final void update() {
        updating = true;

        long now = System.currentTimeMillis();

        Iterator<Effect> iterator = activeEffects.iterator();
        while (iterator.hasNext()) {
            Effect effect = iterator.next();

            // 删除掉已经结束的动效对象
            if (effect.state == Effect.EffectState.End) {

                // Effects marked End during a tick, by view loss or finished repeats, get
                // dispatchEnd here on the following tick, before they are dropped.
                effect.dispatchEnd(effect.lastFrame);

                iterator.remove();
                continue;
            }

            // 为ready的动效对象进入waiting状态
            if (effect.state == Effect.EffectState.Ready) {
                effect.state = Effect.EffectState.Waiting;
                effect.currentFrame = 0;
                effect.elapsed = 0;
            }

            // Every effect gets the same delta this tick, in ms since the start of the previous
            // update.
            int delta = (int)(now - lastFrameTime);

            effect.currentFrame += delta;
            // Example with startOffset 50 and a 33 ms delta: on the first tick currentFrame is 33
            // and frame is -17, so the effect keeps waiting. On the second tick currentFrame is 66
            // and frame is 16, so the effect goes to Going, receives dispatchReady and then
            // onFrame(16), since only the time past the offset is passed on.
            int frame = effect.currentFrame - effect.startOffset;

            if (frame > 0) {

                if (effect.state == Effect.EffectState.Waiting) {
                    effect.state = Effect.EffectState.Going;
                    effect.dispatchReady(effect.lastFrame + 1);
                }

                // A nonzero duration caps elapsed at duration; a duration of zero lets elapsed
                // grow without bound.
                if (effect.duration != 0) {
                    // 设置过动画时长
                    effect.elapsed = EffectHelper.clamp(0, effect.duration, frame);
                } else {
                    effect.elapsed = frame;
                }

                int deltaFrame = frame >= delta ? delta : frame;
                effect.onFrame(deltaFrame);

                // view已失效
                if (effect.isStopWhenViewInvalid() && effect.getView() == null) {
                    effect.state = Effect.EffectState.End;

                    continue;
                }

                // 循环
                if (effect.isTimeUp()) {
                    // lastFrame counts completed passes. A repeatCount of 0 or less never ends the
                    // effect here, so it restarts on each time-up until it is removed or stopped
                    // by view loss.
                    effect.lastFrame++;

                    // 循环完成
                    if (effect.repeatCount > 0 && effect.lastFrame >= effect.repeatCount) {
                        effect.state = Effect.EffectState.End;

                        continue;
                    }

                    // 重新进入Ready状态，开始下一次循环
                    effect.state = Effect.EffectState.Ready;
                    // Back in Ready, the effect restarts as Waiting from zero on the next tick, so
                    // startOffset applies again on each repeat.
                    effect.currentFrame = 0;
                    effect.elapsed = 0;
                }


            } else { // 尚未到达startOffset
                // 同上
                if (effect.isStopWhenViewInvalid() && effect.getView() == null) {
                    effect.state = Effect.EffectState.End;
                    continue;
                }
            }

        }

        flushPending();

        // Taken at the start of this tick, so the time spent inside update is counted in the next delta.
        lastFrameTime = now;

        updating = false;
    }

    public void flushPending() {

        // 加入至激活列表中
        activeEffects.addAll(pendingAdds);
        pendingAdds.clear();

        // 移除
        for (Effect effect : pendingRemovals) {

            for (Iterator<Effect> iterator = activeEffects.iterator(); iterator.hasNext(); ) {
                Effect e = iterator.next();
                if (e == effect) {

                    iterator.remove();

                    effect.state = Effect.EffectState.End; // 标记为结束
                    effect.dispatchEnd(effect.lastFrame);
                    break;
                }
            }
        }

        pendingRemovals.clear();

    }

}
