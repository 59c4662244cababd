package com.duowan.makefriends.room;

import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.FlowerResult;

/**
 * Delivers a flower result to the weakly held callback, if it is still reachable.
 */
public class FlowerResultRunnable implements Runnable {
    public final FlowerResultHandler outer;
    public final FlowerResult result;

    public FlowerResultRunnable(FlowerResultHandler util, FlowerResult flowerResult) {
        this.outer = util;
        this.result = flowerResult;
    }

    @Override
    public void run() {
        RoomCallback t = (RoomCallback) this.outer.reference.get();
        if (t != null) {
            // A null or nonzero code gives the callback the full result before onFailure. Code 0
            // calls only onSuccess, without onResult.
            if (this.result.getCode() == null || this.result.getCode().intValue() != 0) {
                t.onResult(this.result);
                t.onFailure();
            } else {
                t.onSuccess();
            }
        }
    }
}
