package com.duowan.makefriends.room;

/**
 * Sends the change-action message for the status captured in the outer object.
 */
public class ChangeActionMsgRunnable implements Runnable {
    public final RoomActionUpdateHandler outer;

    public ChangeActionMsgRunnable(RoomActionUpdateHandler util) {
        this.outer = util;
    }

    @Override
    public void run() {
        outer.roomModel.sendChangeActionMsg(outer.status);
    }
}
