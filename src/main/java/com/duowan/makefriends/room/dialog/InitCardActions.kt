/*
 * Fills the person card dialog's action view when invoked with a privilege flag. Privileged
 * callers get four actions at once, and others get a room check whose callback may add the leave
 * action.
 */
package com.duowan.makefriends.room.dialog

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.xunhuanroom.callback.CallbackLifeCycle
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IPersonInfoNotify

class InitCardActions : (Boolean, Int?) -> Unit {
    private val dialog: RoomPersonCardDialog

    constructor(receiver: RoomPersonCardDialog) {
        dialog = receiver
    }

    public override operator fun invoke(privileged: Boolean, integer: Int?) {
        // The Int? argument is ignored on both branches, and a null actionView means no actions
        // are set.
        if (privileged) {
            dialog.actionView?.init(dialog.LeaveRoomAction(), dialog.SecondAction(), dialog.OffMicAction(), dialog.FourthAction())
        } else {
            // Only the leave action is offered when the user is found in the room
            val callback: (Boolean, Int?) -> Unit = { inRoom, _ ->
                if (inRoom) {
                    dialog.actionView?.init(dialog.LeaveRoomAction())
                }
            }
            // The callback is wrapped with the dialog's lifecycle. When the uid is reported as not
            // in the room, the action view is left as it was.
            ServiceLocator.callback(IPersonInfoNotify::class.java).isInRoom(dialog.uid, CallbackLifeCycle(dialog.lifecycle, callback))
        }
    }
}
