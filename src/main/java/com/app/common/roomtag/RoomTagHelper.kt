package com.app.common.roomtag

import app.room.SmallRoom
import com.duowan.xunyou.R

/**
 * What a listed room is playing, from its counts (play mode → count): 2 is a team battle, 4 a
 * cross-room battle, 100 a flying-knife game, in that order of priority.
 */
object RoomTagHelper {
    private const val TEAM_BATTLE = 2
    private const val CROSS_ROOM_BATTLE = 4
    private const val FLYING_KNIFE = 100

    @JvmStatic
    fun isTeamBattle(room: SmallRoom?) = room?.counts?.containsKey(TEAM_BATTLE) == true

    @JvmStatic
    fun isCrossRoomBattle(room: SmallRoom?) = room?.counts?.containsKey(CROSS_ROOM_BATTLE) == true

    @JvmStatic
    fun isFlyingKnife(room: SmallRoom?) = room?.counts?.containsKey(FLYING_KNIFE) == true

    /** The mark of the room's game, or 0 when it plays none. */
    @JvmStatic
    fun getTagIcon(room: SmallRoom?) = when {
        isTeamBattle(room) -> R.drawable.room_tag_team_battle
        isCrossRoomBattle(room) -> R.drawable.room_tag_cross_battle
        isFlyingKnife(room) -> R.drawable.room_tag_flying_knife
        else -> 0
    }
}
