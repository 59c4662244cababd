/*
 * Registers with the RPC client for incoming messages at construction and keeps only those from
 * the RoomBattle service. A "result" push replaces battleResult and is posted to resultEvent. A
 * "config" push replaces whichever of the punishment and tier lists it carries, and
 * getUserLevelConfig then answers from the stored tiers.
 */
package com.duowan.makefriends.xunhuanroom.roombattle

import androidx.lifecycle.MutableLiveData
import app.common.core.feature.battle.room.data.BattleFinishSvgaConfig
import app.common.core.feature.battle.room.data.BattleLevelConfig
import app.common.core.feature.battle.room.data.BattleResult
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomBattleApi
import com.duowan.makefriends.xunhuanroom.api.IBattleLogicApi
import com.google.gson.Gson
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * The room battle as the RoomBattle server pushes it: "result" carries a BattleResult, "config" the
 * punishments ({"finishSvga": [...]}) and tiers ({"levels": [...]}).
 */
class RoomBattleImpl : IRoomBattleApi, IBattleLogicApi, IRPCService.MessageListener {
    override var battleResult: BattleResult? = null
        private set
    override var finishSvgaConfigs: List<BattleFinishSvgaConfig>? = null
        private set
    /**
     * Empty until a config push carries levels, so lookups return null before that.
     */
    private var levels: List<BattleLevelConfig> = emptyList()
    override val resultEvent = MutableLiveData<BattleResult?>()

    /**
     * Either field may be absent from a push, and only the present ones overwrite stored values;
     * for example, {"levels":[...]} alone keeps the earlier finishSvga list.
     */
    private class Config(val finishSvga: List<BattleFinishSvgaConfig>?, val levels: List<BattleLevelConfig>?)

    init {
        Hydra.hydra().addMessageListener(this)
    }

    override fun getUserLevelConfig(levelId: Int): BattleLevelConfig? = levels.firstOrNull { it.id == levelId }

    override fun onRecv(serviceId: ServiceId?, msg: Message?) = onPush(serviceId, msg)
    /**
     * All three receive overloads funnel into onPush, and the group argument is dropped.
     */
    override fun onRecv(serviceId: ServiceId?, group: String?, msg: Message?) = onPush(serviceId, msg)
    override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, msg: Message?) = onPush(serviceId, msg)

    private fun onPush(serviceId: ServiceId?, msg: Message?) {
        if (serviceId?.serviceName != "RoomBattle") return
        // A push without a message or a body ends here.
        val json = String(msg?.body?.data ?: return)
        // Malformed JSON, or a body of the wrong shape, is dropped without changing any state.
        runCatching {
            when (serviceId.functionName) {
                "result" -> Gson().fromJson(json, BattleResult::class.java)?.let {
                    // Stored before posting, so an observer of resultEvent that reads battleResult
                    // sees the new value.
                    battleResult = it
                    resultEvent.postValue(it)
                }
                "config" -> Gson().fromJson(json, Config::class.java)?.let { c ->
                    c.finishSvga?.let { finishSvgaConfigs = it }
                    c.levels?.let { levels = it }
                }
            }
        }
    }
}
