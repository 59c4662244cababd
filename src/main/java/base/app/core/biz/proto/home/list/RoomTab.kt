package base.app.core.biz.proto.home.list

/** A tab of the home room list. */
data class RoomTab(var id: Int = 0)
