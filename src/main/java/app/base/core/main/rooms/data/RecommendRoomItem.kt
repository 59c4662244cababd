package app.base.core.main.rooms.data

import app.room.SmallRoom

/** A row of recommended rooms on the home rooms page, under its tab's name. */
class RecommendRoomItem(val tabName: String, val rooms: List<SmallRoom>)
