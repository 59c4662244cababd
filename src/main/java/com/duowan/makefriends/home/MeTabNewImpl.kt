package com.duowan.makefriends.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.duowan.makefriends.common.provider.home.api.IMeTabNewApi

/** Holds the "me" tab's new marks; they stay unset until the server's notices post them. */
class MeTabNewImpl : IMeTabNewApi {
    val mallConfig = MutableLiveData<Boolean>()
    val orderCount = MutableLiveData<Long>()

    override fun getLiveDataMallConfig(): LiveData<Boolean> = mallConfig

    override fun getLiveDataCount(): LiveData<Long> = orderCount
}
