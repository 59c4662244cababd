/*
 * Click handler for the flying-knife game prompt in a message box. While the current round's
 * status is non-zero, it reports the click with the host, room and round ids, opens the game and
 * closes the tool menu. Otherwise it toasts that the game has ended. The message box is hidden in
 * both cases.
 */
package com.duowan.makefriends.room

import android.view.View
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.provider.game.callback.GameFlyingKnifeCallback
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.game.statics.GameStatics
import com.duowan.makefriends.room.callbacks.IRoomCallbacks
import app.file.storage.ToastUtil
import app.core.service.ServiceLocator
import base.app.core.game.state.round.GameRoundManager

class GameFlyingKnifeClickListener(private val messageBox: MessageBox) : View.OnClickListener {
    override fun onClick(v: View?) {
        val state = GameRoundManager.state
        // A status of 0 is treated here as a finished game.
        if (state.round().status() != 0) {
            val gameReport = GameStatics.instance().getGameReport()
            val currentRoomInfo = ServiceLocator.get(ISmallRoomLogic::class.java).getCurRoomInfo()
            // The host uid falls back to 0 when there is no room info or no owner info.
            var hostUid = 0L
            val ownerInfo = currentRoomInfo?.ownerInfo
            if (currentRoomInfo != null && ownerInfo != null) {
                hostUid = ownerInfo.uid
            }
            val roomId = ServiceLocator.get(ISmallRoomLogic::class.java).getCurRoomInfo()
                ?.channelIds
                ?.channelId
                ?: 0L
            // The round id falls back to an empty string when the round has no game data.
            val roundId = state.round().gameData()?.roundId ?: ""
            gameReport.reportGameMyTurnClick(hostUid, roomId, roundId)
            ServiceLocator.callback(GameFlyingKnifeCallback::class.java).onGameFlyingKnifeOpen()
            ServiceLocator.callback(IRoomCallbacks.OnCloseToolMenu::class.java).onCloseToolMenu()
        } else {
            ToastUtil.show("游戏已经结束")
        }
        messageBox.hideMsgBox()
    }
}
