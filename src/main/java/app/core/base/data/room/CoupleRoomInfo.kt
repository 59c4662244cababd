package app.core.base.data.room

/** The couple room the user is in: its id and channel. */
class CoupleRoomInfo(private val roomId: Long, val sid: Long, val ssid: Long) {
    fun roomId(): Long = roomId
}
