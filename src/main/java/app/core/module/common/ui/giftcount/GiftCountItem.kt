package app.core.module.common.ui.giftcount

/** A row of the gift count list; count 0 asks the user to type one. */
data class GiftCountItem(val name: String, val count: Int)
