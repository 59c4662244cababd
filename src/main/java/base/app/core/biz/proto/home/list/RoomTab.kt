package base.app.core.biz.proto.home.list

/** A tab of the home room list. */
data class RoomTab(var id: Int = 0, var name: String = "", var type: Int = 0) {
    /** The key its load timings are tracked under. */
    val trackKey: String
        get() = "room_tab_$id"
}
