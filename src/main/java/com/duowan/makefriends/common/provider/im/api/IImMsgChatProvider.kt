package com.duowan.makefriends.common.provider.im.api

import androidx.fragment.app.FragmentActivity

/** Names the IM chat screen. */
interface IImMsgChatProvider {
    fun getMsgChatAtivityClass(): Class<out FragmentActivity>
}
