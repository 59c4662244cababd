package com.duowan.makefriends.common.provider.xunhuanroom.api

import androidx.lifecycle.MutableLiveData
import app.common.core.feature.battle.room.data.BattleFinishSvgaConfig
import app.common.core.feature.battle.room.data.BattleResult

/** The room battle: the last result and the punishments, as the server pushed them. */
interface IRoomBattleApi {
    val battleResult: BattleResult?

    val finishSvgaConfigs: List<BattleFinishSvgaConfig>?

    /** Each result as it is pushed, for the room screen to show (and clear once shown). */
    val resultEvent: MutableLiveData<BattleResult?>
}
