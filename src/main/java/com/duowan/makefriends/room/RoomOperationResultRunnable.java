/*
 * Runs on the background executor and reports a room operation result to the handler's weakly held
 * callback. It does nothing once that callback has been collected.
 */
package com.duowan.makefriends.room;

import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.RoomOperationResult;

public class RoomOperationResultRunnable implements Runnable {
    public final RoomOperationResultHandler handler;
    public final RoomOperationResult result;

    public RoomOperationResultRunnable(RoomOperationResultHandler handler, RoomOperationResult roomOperationResult) {
        this.handler = handler;
        this.result = roomOperationResult;
    }

    @Override
    public void run() {
        RoomCallback callback = this.handler.reference.get();
        if (callback != null) {
            // A null result or a null code means failure. Code 0 passes a two-element array (data
            // first, then message) to onResult and then calls onSuccess. Any other code calls
            // onFailure without onResult.
            if (this.result == null || this.result.getCode() == null) {
                callback.onFailure();
            } else if (this.result.getCode().intValue() == 0) {
                callback.onResult(new Object[]{this.result.getData(), this.result.getMessage()});
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
