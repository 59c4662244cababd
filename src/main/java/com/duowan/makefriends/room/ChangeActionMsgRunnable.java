package com.duowan.makefriends.room;

/**
 * Sends the change-action message for the status captured in the handler.
 */
public class ChangeActionMsgRunnable implements Runnable {
    public final RoomActionUpdateHandler handler;

    public ChangeActionMsgRunnable(RoomActionUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.roomModel.sendChangeActionMsg(handler.status);
    }
}
