/*
 * Shows two message boxes for the in-room team PK. One is a rules box with a single button that
 * closes it. The other is a confirm box whose start button sends InRoomPk startPk with the current
 * channel's sid and the given path.
 */
package com.duowan.makefriends.room.teampk

import android.app.Activity
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.common.provider.xunhuanroom.api.InRoomInBattlePublicApi
import com.duowan.makefriends.provider.ProviderRpc

/** The team PK's rules box, and starting another PK through the InRoomPk server after asking. */
class InRoomBattleImpl : InRoomInBattlePublicApi {
    override fun showInRoomPkRules(activity: Activity) {
        val box = MessageBox(activity)
        box.setText("团战规则", "1、2、5、6号麦为一队，3、4、7、8号麦为另一队。")
        box.setButtonText("知道了") { box.hideMsgBox() }
        box.showMsgBox()
    }

    override fun showRoomInBattleStartFrag(activity: Activity, path: Int) {
        val box = MessageBox(activity)
        box.setText("", "再来一局团战？")
        box.setButtonText("开始", {
            box.hideMsgBox()
            // The box closes before the request goes out, and no reply is handled here.
            ProviderRpc.send("InRoomPk", "startPk", mapOf("sid" to ServiceLocator.get(IChannel::class.java).sid, "path" to path))
        }, "取消", { box.hideMsgBox() })
        box.showMsgBox()
    }
}
