package app.room

/** A label shown on a room: an icon, or a text drawn in a colour of its type. */
data class RoomLabel(val icon: String? = null, val text: String? = null, val type: Int = 0, val color: Long = 0, val id: Long = 0)
