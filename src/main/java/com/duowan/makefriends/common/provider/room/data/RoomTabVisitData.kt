package com.duowan.makefriends.common.provider.room.data

/** How often the user opened a room tab; the tabs are sorted by it. */
data class RoomTabVisitData(var tabId: Int = 0, var visitCount: Int = 0)
