package com.duowan.makefriends.person.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.provider.ProviderRpc

/** The profile page's user: loaded from the profile provider; the motto may be shared to moments. */
class PersonViewModel : ViewModel() {
    private var userInfo: LiveData<UserInfo> = MutableLiveData()

    fun loadUserInfo(uid: Long) {
        userInfo = ServiceLocator.get(IPersonal::class.java).getUserInfoLD(uid)
    }

    fun userInfoLiveData(): LiveData<UserInfo> = userInfo

    fun syncToMoment(text: String) = ProviderRpc.send("Moment", "syncMotto", mapOf("motto" to text))
}
