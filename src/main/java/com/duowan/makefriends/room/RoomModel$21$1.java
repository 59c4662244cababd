package com.duowan.makefriends.room;

/**
 * Sends the change-action message for the status captured in the outer object.
 */
public class RoomModel$21$1 implements Runnable {
    public final RoomModel$21 outer;

    public RoomModel$21$1(RoomModel$21 util) {
        this.outer = util;
    }

    @Override
    public void run() {
        outer.roomModel.sendChangeActionMsg(outer.status);
    }
}
