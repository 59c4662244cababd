package com.duowan.makefriends.common.provider.im.emoji.data

/**
 * A cell of the user's own emoji grid: the picture at url, or the "add" cell; inReview while the
 * upload is checked; showCheck/isCheck in the grid's pick mode.
 */
data class CusEmojiItem(
    val url: String = "",
    val isAddIcon: Boolean = false,
    val inReview: Boolean = false,
    var showCheck: Boolean = false,
    var isCheck: Boolean = false
)
