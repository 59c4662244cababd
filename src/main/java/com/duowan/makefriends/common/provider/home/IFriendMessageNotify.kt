package com.duowan.makefriends.common.provider.home

import app.core.base.data.home.friend.model.FriendMessage

/** A new post pushed to the friend square. */
interface IFriendMessageNotify {
    fun onNewMessageArrived(message: FriendMessage)
}
