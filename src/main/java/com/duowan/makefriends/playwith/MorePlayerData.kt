package com.duowan.makefriends.playwith

import app.list.diff.data.DiffItem
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.xunyou.R

/** One of the extra players offered when a tab has no players of its own. */
class MorePlayerData(val userInfo: UserInfo) : DiffItem<MorePlayerData>() {
    override fun uniqueItemFeature(): Any = userInfo.uid

    override fun areUISame(other: MorePlayerData) = false

    override fun getItemViewId() = R.layout.layout_more_player
}
