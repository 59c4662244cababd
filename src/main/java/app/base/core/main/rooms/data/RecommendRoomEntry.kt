package app.base.core.main.rooms.data

import app.room.SmallRoom

/** One room of a recommended row, with the row's tab name. */
data class RecommendRoomEntry(val tabName: String, val room: SmallRoom)
