package com.duowan.makefriends.room.roomchat

import androidx.lifecycle.MutableLiveData
import app.context.AppContextHolder
import app.core.service.ServiceLocator
import app.util.executor.BackgroundExecutor
import base.app.core.common.whisper.WhisperState
import base.app.core.im.chat.data.FoldMessage
import base.app.core.room.data.board.item.RoomBoardItem
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.duowan.makefriends.room.FoldMessageRunnable
import com.duowan.makefriends.room.RoomCallbacks
import com.duowan.makefriends.room.RoomWhisperViewModel
import com.duowan.makefriends.room.data.DropGift
import com.duowan.makefriends.room.data.GiftConfig
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * The joined room's chat board (one per app, kept by AppContextHolder): rows come from the RoomChat
 * server's pushes ("chat" one row; "fold" several folded messages, unfolded in order) and the
 * marquee from its "marquee" push (text and background url); its "whisper" push sets the room's whisper state,
 * "seatSpanking" (uid, text, animation url) queues a battle seat punishment, and "dropGift" (gifts with
 * picture uri and count, colour, report url) announces a drop-gift event (RoomCallbacks.OnDropGiftNotify),
 * and "gift" (effect url, gift name) a gift sent in the room (RoomCallbacks.OnGiftEffectNotify).
 */
class RoomBoardModel : FoldMessageNotify {
    val board = MutableLiveData<List<RoomBoardItem>>()
    val marquee = MutableLiveData<Pair<String, String>>()
    val seatSpanking = MutableLiveData<Triple<Long, String, String>?>()

    init {
        ServiceLocator.register(this)
        Hydra.hydra().addMessageListener(Pushes)
    }

    /** A new room starts with an empty board. */
    fun clear() {
        board.value = emptyList()
        seatSpanking.value = null // a new room screen replays no earlier punishment
        AppContextHolder.get().getModel(RoomWhisperViewModel::class.java).whisperData().value = null // nor voice-match tip
    }

    override fun notifyFoldMessage(foldMessage: FoldMessage) {
        add(RoomBoardItem(RoomBoardItem.TEXT, foldMessage.uid, foldMessage.nick, foldMessage.text))
    }

    /** Runs on the main thread, so rows are appended in arrival order. */
    fun add(item: RoomBoardItem) {
        board.value = (board.value ?: emptyList()) + item
    }

    private fun onPush(serviceId: ServiceId?, msg: Message?) {
        if (serviceId?.serviceName != "RoomChat") return
        val body = msg?.body?.data ?: return
        val json = runCatching { JSON.parseObject(String(body)) }.getOrNull() ?: return
        val main = BackgroundExecutor.getMainHandler()
        when (serviceId.functionName) {
            "chat" -> main.post {
                add(RoomBoardItem(json.getIntValue("type"), json.getLongValue("uid"), json.getString("nick") ?: "", json.getString("content") ?: ""))
            }
            "fold" -> main.post(FoldMessageRunnable(json.getJSONArray("messages")?.map { foldOf(it as JSONObject) } ?: emptyList()))
            "whisper" -> AppContextHolder.get().getModel(RoomWhisperViewModel::class.java).whisperData()
                .postValue(WhisperState(json.getString("state") ?: "", json.getBooleanValue("isSelf"), json.getBooleanValue("isShow"), json.getLongValue("uid")))
            "seatSpanking" -> seatSpanking.postValue(Triple(json.getLongValue("uid"), json.getString("text") ?: "", json.getString("url") ?: ""))
            "marquee" -> marquee.postValue(Pair(json.getString("text") ?: "", json.getString("background") ?: ""))
            "dropGift" -> main.post { ServiceLocator.callback(RoomCallbacks.OnDropGiftNotify::class.java).onDropGiftNotify(dropGiftOf(json)) }
            "gift" -> main.post { ServiceLocator.callback(RoomCallbacks.OnGiftEffectNotify::class.java).onGiftEffectNotify(json.getString("url") ?: "", json.getString("name") ?: "") }
        }
    }

    /** One listener per transport, handing pushes to the app's current board. */
    private object Pushes : IRPCService.MessageListener {
        private fun board() = AppContextHolder.get().getModel(RoomBoardModel::class.java)
        override fun onRecv(serviceId: ServiceId?, msg: Message?) = board().onPush(serviceId, msg)
        override fun onRecv(serviceId: ServiceId?, group: String?, msg: Message?) = board().onPush(serviceId, msg)
        override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, msg: Message?) = board().onPush(serviceId, msg)
    }


    private fun dropGiftOf(m: JSONObject) = DropGift(
        m.getJSONArray("gifts")?.map { (it as JSONObject).let { g -> GiftConfig(g.getString("uri") ?: "", g.getIntValue("count")) } } ?: emptyList(),
        m.getLongValue("color"), m.getString("reportUrl") ?: ""
    )

    private fun foldOf(m: JSONObject) = FoldMessage(m.getLongValue("uid"), m.getString("nick") ?: "", m.getString("text") ?: "")
}
