/*
 * Sets up the flower button on a RoomPersonCardDialog. run first asks the sweet-kiss service
 * whether that option can be shown for the dialog's uid. It then switches to the main thread to
 * set the button's label, icon and click action. If the option is shown, a click opens the
 * sweet-kiss dialog. Otherwise a click closes the card, sends a flower through the card's room
 * model and reports it, and a flower hint is shown.
 */
package com.duowan.makefriends.room.dialog

import android.view.View
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.im.api.IImSweetKissApi
import com.duowan.makefriends.room.RoomModel
import com.duowan.makefriends.statistics.CommonRoomStatics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import base.log.Logger

class InitFlowerTask(private val dialog: RoomPersonCardDialog) {
    suspend fun run() {
        val api = ServiceLocator.get(IImSweetKissApi::class.java)
        val result = api.canShowSweetKissByUid(dialog.uid)
        // A null result counts as not shown, so the send-flower branch is the fallback.
        val isShowSweetKiss = result?.isShow ?: false
        // Only this block touches views; the lookup above runs on whatever dispatcher called run.
        withContext(Dispatchers.Main) {
            Logger.info("RoomPersonCardDialog", "initFlower $isShowSweetKiss")
            dialog.flowerView?.visibility = View.VISIBLE
            if (isShowSweetKiss) {
                dialog.flowerText?.text = "亲亲ta"
                dialog.flowerIcon?.visibility = View.VISIBLE
                dialog.flowerView?.setOnClickListener {
                    dialog.activity?.let { a ->
                        ServiceLocator.get(IImSweetKissApi::class.java).openSweetKissDialog(dialog.uid, 4, a)
                    }
                }
            } else {
                dialog.flowerText?.text = "送花"
                dialog.flowerIcon?.visibility = View.GONE
                dialog.flowerView?.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    val m = RoomPersonCardDialog.roomModelOf(dialog)
                    m?.sendFlower(1, dialog.uid, null)
                    val roomModel = RoomModel.instance()
                    val currentRoom = roomModel.currentChatRoom
                    // With no current chat room the report is skipped, but the flower is still
                    // sent.
                    if (currentRoom != null) {
                        CommonRoomStatics.getInstance().commonRoomReport
                            .reportSendFlower(dialog.uid, "2", dialog.source, currentRoom.baseInfo.roomId, "")
                    }
                }
                RoomPersonCardDialog.showFlowerHint(dialog)
            }
        }
    }
}
