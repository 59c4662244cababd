/*
 * Receives a room operation result and hands it, with this handler, to a
 * RoomOperationResultRunnable on the background executor. There the callback is taken from the
 * weak reference field and told the outcome.
 */
package com.duowan.makefriends.room;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.RoomOperationResult;
import app.util.executor.BackgroundExecutor;

public class RoomOperationResultHandler implements Function1<RoomOperationResult, Unit> {
    /**
     * The reference is weak, so a pending result never keeps the callback alive.
     */
    public final WeakReference<RoomCallback> reference;

    public RoomOperationResultHandler(RoomModel roomModel, WeakReference<RoomCallback> weakReference) {
        this.reference = weakReference;
    }

    @Override
    public Unit invoke(RoomOperationResult result) {
        BackgroundExecutor.execute(new RoomOperationResultRunnable(this, result));
        return null;
    }
}
