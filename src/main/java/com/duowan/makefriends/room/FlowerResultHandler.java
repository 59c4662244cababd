/*
 * Logs the code of a flower-sending result and hands the result to a FlowerResultRunnable on the
 * background executor. That runnable reads the callback from this handler's weak reference field
 * and reports the outcome.
 */
package com.duowan.makefriends.room;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import base.log.Logger;

import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.FlowerResult;
import app.util.executor.BackgroundExecutor;

public class FlowerResultHandler implements Function1<FlowerResult, Unit> {
    /**
     * The reference is weak, so a pending result does not keep the callback alive. Once it has
     * been cleared, the runnable reports nothing.
     */
    public final WeakReference<RoomCallback> reference;

    public FlowerResultHandler(RoomModel roomModel, WeakReference<RoomCallback> weakReference) {
        this.reference = weakReference;
    }

    @Override
    public Unit invoke(FlowerResult result) {
        Logger.debug("RoomModel", "sendFlower result:" + result.getCode());
        BackgroundExecutor.execute(new FlowerResultRunnable(this, result));
        return null;
    }
}
