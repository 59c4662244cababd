package com.duowan.makefriends.room

import android.os.Bundle
import android.view.View
import app.core.service.ServiceLocator
import base.app.core.room.data.board.item.RoomBoardItem
import com.duowan.makefriends.common.input.BaseInputFragment
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.room.roomchat.RoomBoardModel
import com.duowan.makefriends.sdkp.channel.ChannelApi

/**
 * The room screen's input bar: the typed line goes to the joined channel's chat and onto the board.
 * The room has no function items, so the function button is hidden.
 */
class RoomInputFragment : BaseInputFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        functionButton.visibility = View.GONE
    }

    override fun sendMessage() {
        val text = inputEditText.text.toString()
        ChannelApi.sendChatMessage(ChannelApi.topSid, ChannelApi.subSid, text, null)
        inputEditText.setText("")
        val me = ServiceLocator.get(ILogin::class.java).myUid
        val nick = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(me)?.nickname ?: ""
        (activity as RoomChatActivity).getModel(RoomBoardModel::class.java).add(RoomBoardItem(RoomBoardItem.TEXT, me, nick, text))
    }
}
