package com.duowan.makefriends.common.provider.app.data

/** The friends a page offers to choose from ({"uids": [...]}). */
class ChooseFriendUids(val uids: List<Long>? = null)
