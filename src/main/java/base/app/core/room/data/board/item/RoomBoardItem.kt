package base.app.core.room.data.board.item

/** One row of the room's chat board: who sent it (nick, portrait url), and its text or (gift, emoji) image url. */
data class RoomBoardItem(val type: Int, val uid: Long, val nick: String, val content: String, val portrait: String = "") {
    companion object {
        const val TEXT = 0
        const val GIFT = 1
        const val EMOJI = 2
    }
}
