/*
 * Handles the confirm click in a message box about removing the card's user. It fetches that
 * user's privilege info; if the privilege is enabled, a toast tip is shown, otherwise the user is
 * kicked out through the room model.
 */
package com.duowan.makefriends.room.dialog

import android.view.View
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import com.duowan.makefriends.R
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.provider.xunhuan.api.INielloPrivilege

class LeaveRoomNielloClickListener(
    private val action: RoomPersonCardDialog.LeaveRoomAction,
    private val messageBox: MessageBox
) : android.view.View.OnClickListener {
    override fun onClick(v: View) {
        ServiceLocator.get(INielloPrivilege::class.java).getNielloInfo(action.dialog.uid, false) { result ->
            // A user with the privilege enabled is not kicked out; a tip is shown instead
            if (result?.privilegeInfo?.privilege?.isEnabled == true) {
                ToastUtil.show(R.string.common_mode_status_tips)
            } else {
                val m = RoomPersonCardDialog.roomModelOf(action.dialog)
                m?.kickOut(action.dialog.uid)
            }
        }
        // The box is hidden as soon as the request is issued, without waiting for its callback.
        messageBox.hideMsgBox()
    }
}
