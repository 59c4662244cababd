package com.duowan.makefriends.room;

import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.RoomOperationResult;

/**
 * Delivers a room operation result to the weakly held callback. If the callback has been
 * collected, nothing is reported.
 */
public class RoomOperationResultRunnable implements Runnable {
    public final RoomOperationResultHandler outer;
    public final RoomOperationResult result;

    public RoomOperationResultRunnable(RoomOperationResultHandler util, RoomOperationResult roomOperationResult) {
        this.outer = util;
        this.result = roomOperationResult;
    }

    @Override
    public void run() {
        RoomCallback t = (RoomCallback) this.outer.reference.get();
        if (t != null) {
            // A null result or null code counts as failure. Code 0 passes [data, message] to
            // onResult before onSuccess; any other code only fails.
            if (this.result == null || this.result.getCode() == null) {
                t.onFailure();
            } else if (this.result.getCode().intValue() == 0) {
                t.onResult(new Object[]{this.result.getData(), this.result.getMessage()});
                t.onSuccess();
            } else {
                t.onFailure();
            }
        }
    }
}
