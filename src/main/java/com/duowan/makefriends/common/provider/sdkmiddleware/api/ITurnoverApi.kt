package com.duowan.makefriends.common.provider.sdkmiddleware.api

/** The currency and props service. */
interface ITurnoverApi {
    /** Stops the group's broadcasts for the currency service. */
    fun leaveGroup(groupType: Long, groupId: Long)
}
