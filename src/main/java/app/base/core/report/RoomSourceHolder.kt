package app.base.core.report

/** The id of the home tab from which the room now being entered was chosen (0: none). */
object RoomSourceHolder {
    @JvmStatic
    var source = 0
}
