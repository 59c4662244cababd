package com.duowan.makefriends.common.provider.home

import app.core.base.data.home.friend.model.FriendMessage

/** A new post added to the friend tab named by its tabId. */
interface IFriendTabMessageNotify {
    fun onNewMessageArrived(message: FriendMessage)
}
