/*
 * Runs on the background executor and reports a flower result to the callback held by the
 * handler's weak reference. If that callback has already been collected, it does nothing.
 */
package com.duowan.makefriends.room;

import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.FlowerResult;

public class FlowerResultRunnable implements Runnable {
    public final FlowerResultHandler handler;
    public final FlowerResult result;

    public FlowerResultRunnable(FlowerResultHandler handler, FlowerResult flowerResult) {
        this.handler = handler;
        this.result = flowerResult;
    }

    @Override
    public void run() {
        RoomCallback callback = this.handler.reference.get();
        if (callback != null) {
            // A missing or non-zero code counts as failure: the callback first receives the whole
            // result through onResult, then onFailure. Code 0 calls only onSuccess.
            if (this.result.getCode() == null || this.result.getCode().intValue() != 0) {
                callback.onResult(this.result);
                callback.onFailure();
            } else {
                callback.onSuccess();
            }
        }
    }
}
