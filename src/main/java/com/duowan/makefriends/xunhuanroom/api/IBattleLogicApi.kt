package com.duowan.makefriends.xunhuanroom.api

import app.common.core.feature.battle.room.data.BattleLevelConfig

/** The room battle's rules. */
interface IBattleLogicApi {
    /** The tier levelId, null when the server sent none such. */
    fun getUserLevelConfig(levelId: Int): BattleLevelConfig?
}
