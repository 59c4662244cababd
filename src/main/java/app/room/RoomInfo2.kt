package app.room

/** The current room as the Room server describes it: its owner, channel, base info and seats. */
class RoomInfo2(
    val ownerInfo: Owner = Owner(),
    val channelIds: ChannelIds = ChannelIds(),
    val roomBase: Base = Base(),
    private val seats: List<Seat>? = null
) {
    fun seatList(): List<Seat> = seats ?: emptyList()

    class Owner(val uid: Long = 0L)

    class ChannelIds(val channelId: Long = 0L)

    class Base(val id: Long = 0L)

    /** A seat: its user (0 when free), status (0 open) and index. */
    class Seat(private val uid: Long = 0L, private val status: Int = 0, private val index: Int = 0) {
        fun seatUid() = uid
        fun seatStatus() = status
        fun seatIndex() = index
    }
}
