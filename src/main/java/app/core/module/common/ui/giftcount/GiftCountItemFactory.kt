package app.core.module.common.ui.giftcount

/** The counts a gift can be sent in without typing one. */
object GiftCountItemFactory {
    private val DEFAULT_COUNTS = intArrayOf(1314, 520, 188, 66, 10, 1)

    fun createDefaults(): List<GiftCountItem> = DEFAULT_COUNTS.map { GiftCountItem(it.toString(), it) }
}
