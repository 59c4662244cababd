package com.duowan.makefriends.common.provider.im.api

/** The chat cards' theme; a null value keeps the layout's own. */
interface IImMsgTheme {
    /** The text colour of a special card's content. */
    val textColor: Int?

    /** The background resource under a special card's content. */
    val msgSpecialBottomBkResId: Int?
}
