/*
 * Holds child effects that share the group's view and run as one effect. Adds and removals made
 * while onFrame is running are parked in pending lists, and flushPending applies them after
 * onFrame returns, so the children list does not change during that call. Binding a view to the
 * group passes it to every child, and ending the group ends every child not already ended. The
 * group counts as time up only when each child not ended by its parent has run out of time and
 * also finished its repeats.
 */
package app.animation.effect;

import android.view.View;

import base.log.Logger;
import com.duowan.makefriends.animplayer.effect.Effect;
import com.duowan.makefriends.animplayer.objectbuilder.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 含有Effect子Node的动效容器
 */

public class EffectGroup extends Effect {

    public List<Effect> children = new ArrayList<>();

    public List<Effect> pendingAdds = new ArrayList<>();
    public List<Effect> pendingRemovals = new ArrayList<>();
    /**
     * True only while super.onFrame runs; addEffect and removeEffect check it to decide between
     * deferring and acting at once.
     */
    public boolean updating = false;


    @Override
    public void addNode(ObjectNode childNode) {
        if (childNode instanceof Effect) {
            children.add((Effect)childNode);
        } else {
            Logger.warn("EffectContainer", "add Node must be a Effect");
        }
    }

    @Override
    public void dispatchReady(int playFrame) {
        super.dispatchReady(playFrame);

        // 子项置为ready状态
        for (Effect effect : children) {
            // Restarting the group puts every child back to Ready with its repeat count cleared,
            // so each child begins its first pass again.
            effect.state = EffectState.Ready;

            // 同时置子项序号
            effect.lastFrame = 0;
        }
    }

    public void addEffect(Effect effect) {
        if (effect == null) {
            return;
        }

        // 移除存在于等待删除列表中的effect
        pendingRemovals.remove(effect);

        // Because the effect is taken out of pendingRemovals first, an add that follows a remove
        // in the same update leaves the effect in place. Duplicates are ignored in both lists.
        if (updating) { // 正在更新中，更新完成后再处理
            // 增加至等待加入的列表
            if (!pendingAdds.contains(effect)) {
                // 状态置为ready
                effect.state = EffectState.Ready;
                effect.lastFrame = 0;

                pendingAdds.add(effect);
            }
        } else { // 没有在更新中，直接加入
            // 状态置为ready
            if (!children.contains(effect)) {
                effect.state = EffectState.Ready;
                effect.lastFrame = 0;

                children.add(effect);

                // 这里置一下view
                effect.setView(getView());
            }
        }
    }

    @Override
    public void onFrame(int clipFrame) {
        // 更新期间的增删先暂存，更新结束后再处理
        updating = true;

        super.onFrame(clipFrame);

        updating = false;

        flushPending();
    }

    public void flushPending() {
        // 加入至激活列表中
        children.addAll(pendingAdds);

        // 为新加入的子项设置view
        for(Effect eff:pendingAdds){
            // Children added during an update get the group's view only now, once they are in the
            // children list.
            eff.setView(getView());
        }

        pendingAdds.clear();

        // 移除
        for (Effect effect : pendingRemovals) {
            for (Iterator<Effect> iterator = children.iterator(); iterator.hasNext(); ) {
                Effect e = iterator.next();
                if (e == effect) {
                    iterator.remove();

                    // 一旦被移除，那么就终止它
                    if (effect.state != EffectState.End) {
                        // Only children not already ended are ended here, so dispatchEnd is not
                        // sent twice.
                        effect.state = EffectState.End; // 标记为结束
                        effect.dispatchEnd(effect.lastFrame);
                    }
                    break;
                }
            }
        }

        pendingRemovals.clear();

    }

    @Override
    public boolean isTimeUp() {
        // 遍历，如果所有的子项都认为自己时间到了，那么它时间就到了
        for (Effect effect : children) {
            if (effect.isEndByParent()) {
                continue;
            }

            boolean timeUp = effect.isTimeUp();

            // 一旦遍历到某一个认为自己时间没到了，自己的就不能结束了
            if (!timeUp) {
                return false;
            }

            // 如果子项自己的时间到了，同时自己还没重复完，那我也不能结束
            if (effect.repeatCount >= 0 && effect.lastFrame >= effect.repeatCount) {
                continue;
            }
            return false;
        }
        return true;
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
            if (children.remove(effect)) {
                // 终止
                if (effect.state != EffectState.End) {
                    effect.state = EffectState.End; // 标记为结束
                    effect.dispatchEnd(effect.lastFrame);
                }
            }
        }
    }

    @Override
    public void setView(View view) {
        // 同时设置所有子项的view
        super.setView(view);

        for(Effect effect:children){
            effect.setView(view);
        }

    }

    @Override
    public void dispatchEnd(int playFrame) {
        // 一旦被终止，那么需要把所有的子项全部终止
        for (Iterator<Effect> iterator = children.iterator(); iterator.hasNext(); ) {
            Effect effect = iterator.next();
            if (effect.state != EffectState.End) {
                effect.state = EffectState.End; // 标记为结束
                effect.dispatchEnd(playFrame);
            }
        }

        super.dispatchEnd(playFrame);
    }
}
