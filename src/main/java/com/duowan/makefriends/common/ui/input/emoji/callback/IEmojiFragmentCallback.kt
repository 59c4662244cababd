package com.duowan.makefriends.common.ui.input.emoji.callback

import com.duowan.makefriends.framework.util.SmileFace

/** What the emoji panel tells the input bar that hosts it. */
interface IEmojiFragmentCallback {
    fun onClickDeleteBnt()

    fun onClickEmoji(face: SmileFace)

    fun onClickSend()
}
