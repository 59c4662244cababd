/*
 * Describes one player entry for the play-with list: the user, charm, tags, skill text and online
 * flag. Its identity is the user's uid, areUISame always answers false, and it is drawn with the
 * play_with_list_item layout.
 */
package com.duowan.makefriends.playwith

import app.list.diff.data.DiffItem
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.protocol.nano.XhFriendSquare
import com.duowan.xunyou.R

data class PlayWithListItemData(
    val userInfo: UserInfo,
    val charm: Long,
    val tags: List<XhFriendSquare.PlayTag>,
    val skill:String,
    val onLine: Boolean,
) : DiffItem<PlayWithListItemData>() {

    override fun uniqueItemFeature(): Any {
        return userInfo.uid
    }

    override fun areUISame(other: PlayWithListItemData): Boolean {
        return false
    }

    override fun getItemViewId(): Int {
        return R.layout.play_with_list_item
    }
}
