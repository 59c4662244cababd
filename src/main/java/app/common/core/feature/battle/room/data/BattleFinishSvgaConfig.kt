package app.common.core.feature.battle.room.data

/** One punishment of a battle's end: the loser's avatar frame, the text and the full-screen animation. */
class BattleFinishSvgaConfig(val id: Long = 0, val fail_avatar: String = "", val fail_txt: String = "", val fail_svga: String = "")
