package app.room

/** What entering a room needs: its channel ids, and where the entry came from. */
class RoomEnterParams @JvmOverloads constructor(
    val sid: Long,
    val ssid: Long,
    val portrait: String,
    val joinTransmits: List<Any> = emptyList(),
    val roomId: Long = 0L,
    val enterSource: Int = 0,
    val otherType: Int = 0
) {
    var roomType = 0
    var tag = ""
    var tabName = ""
    var position = 0
    /** The home tab the room was chosen on. */
    var tabId = 0
}
