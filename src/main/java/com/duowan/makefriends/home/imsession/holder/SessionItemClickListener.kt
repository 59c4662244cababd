/*
 * Tap handler for a session row whose outcome depends on the holder's delete model. While delete
 * mode is on, the tap only updates the row's selection. Otherwise it reports the click and enters
 * the room named by the stored channel ids, using the holder's host activity.
 */
package com.duowan.makefriends.home.imsession.holder

import android.view.View
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.common.provider.room.data.EnterRoomSource
import com.duowan.makefriends.common.provider.room.data.OtherType
import com.duowan.makefriends.home.statis.HomeStatis
import app.core.service.ServiceLocator
import app.room.RoomChannelIds

class SessionItemClickListener(
    private val roomIds: RoomChannelIds,
    viewHolder: ChatSessionHolder.ViewHolder,
    private val chatSessionHolder: ChatSessionHolder,
    private val item: ChatSessionHolder.ChatSessionItem,
    holder: ChatSessionHolder.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val delModel = chatSessionHolder.delModel
        // A null delete model counts as "not in delete mode", so the tap falls through to entering
        // the room.
        if (delModel != null && delModel.isDelMode) {
            delModel.selectItem(item.info.uid, item.isSelected)
            return
        }
        // The report is sent before the room entry request.
        HomeStatis.getInstance().homeReport.reportUserRoomClick(item.info.uid)

        ServiceLocator.get(IRoomProvider::class.java).enterRoom(
            chatSessionHolder.host.activity,
            roomIds.sid,
            roomIds.ssid,
            "",
            EnterRoomSource.SOURCE_22,
            OtherType.SOURCE_60
        )
    }
}
