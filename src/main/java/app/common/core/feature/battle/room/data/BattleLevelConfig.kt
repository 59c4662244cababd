package app.common.core.feature.battle.room.data

/** One battle tier and its badge. */
class BattleLevelConfig(val id: Int = 0, val icon: String = "")
