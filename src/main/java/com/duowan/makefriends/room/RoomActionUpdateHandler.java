/*
 * Reacts to a room update result by scheduling a ChangeActionMsgRunnable on the background
 * executor. That runnable reads this handler's room model and status to send the change-action
 * message, so both fields must be set by the time it runs.
 */
package com.duowan.makefriends.room;

import com.duowan.makefriends.common.provider.xunhuanroom.data.RoomActionStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import platform.common.core.support.data.result.room.RoomUpdateResult;
import app.util.executor.BackgroundExecutor;

public class RoomActionUpdateHandler implements Function1<RoomUpdateResult, Unit> {
    public final RoomModel roomModel;
    public final boolean isUserClick;
    public final RoomActionStatus status;

    public RoomActionUpdateHandler(RoomModel roomModel, boolean userClick, RoomActionStatus roomActionStatus) {
        this.roomModel = roomModel;
        this.isUserClick = userClick;
        this.status = roomActionStatus;
    }

    @Override
    public Unit invoke(RoomUpdateResult roomUpdateResult) {
        // Only a non-null result from an update the user started with a click sends the message.
        // Every other update ends here with nothing sent.
        if (roomUpdateResult != null && this.isUserClick) {
            BackgroundExecutor.execute(new ChangeActionMsgRunnable(this));
        }
        return null;
    }
}
