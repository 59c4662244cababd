package com.duowan.makefriends.common.provider.home.api

import androidx.lifecycle.LiveData

/** What the "me" tab marks as new: the mall's new-goods flag and the count of pending orders. */
interface IMeTabNewApi {
    fun getLiveDataMallConfig(): LiveData<Boolean>

    fun getLiveDataCount(): LiveData<Long>
}
