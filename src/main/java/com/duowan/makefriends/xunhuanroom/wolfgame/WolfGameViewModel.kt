package com.duowan.makefriends.xunhuanroom.wolfgame

import app.common.core.framework.util.json.JsonUtil
import androidx.lifecycle.MutableLiveData
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.protocol.nano.XhPlayCenter
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.provider.ProviderRpc

/** The wolf-kill game of the current room: which seats play in it, as the game server answers. */
class WolfGameViewModel : BaseViewModel() {
    @Volatile
    private var playingSeats: Set<Int> = emptySet()

    /** The game's start and end notices, and its phase. */
    val startNotify = MutableLiveData<XhPlayCenter.StartWolfGameNotify>()
    val endNotify = MutableLiveData<XhPlayCenter.EndWolfGameNotify>()
    val phaseData = MutableLiveData<Int>()

    /** The game's status line, null while no game runs. */
    @Volatile
    var statusText: String? = null

    private class GameInfo(val seats: List<Int>? = null)

    override fun onCreate() {
        ProviderRpc.send("WolfGame", "queryGameInfo", mapOf("sid" to ServiceLocator.get(IChannel::class.java).sid)) { reply ->
            JsonUtil.fromJson(reply, GameInfo::class.java)?.seats?.let { playingSeats = it.toSet() }
        }
    }

    /** True when the seat plays in the running game, so its game button is offered. */
    fun canShowBt(seat: Int): Boolean = seat in playingSeats
}
