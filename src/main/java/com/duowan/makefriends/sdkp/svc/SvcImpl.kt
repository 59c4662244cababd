package com.duowan.makefriends.sdkp.svc

import androidx.lifecycle.MutableLiveData
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.network.SvcStatusChangeNotify
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc
import com.duowan.makefriends.sdkp.login.RunTimeCallback

/**
 * ISvc on SvcApi. The connect LiveData follows SvcConnectStatusNotify: true once the channel is
 * ready (state 2), false when a ready channel drops; the states before the first ready (connecting,
 * connected but not signed in) leave it unset, so the splash keeps waiting for a start-up login.
 */
class SvcImpl : ISvc, SvcStatusChangeNotify.SvcReadyNotify {
    private val svcConnect = MutableLiveData<Boolean>()

    init {
        ServiceLocator.register(this)
    }

    override fun initSvc() = SvcApi.init(object : RunTimeCallback {
        override fun isLogin() = ServiceLocator.get(ILogin::class.java).isUserLogin()
    })

    override fun getLiveDataSvcConnect() = svcConnect

    override fun onSvcReady(ready: Boolean) {
        if (ready || svcConnect.value == true) svcConnect.postValue(ready)
    }

    override fun leaveGroup(groupType: Long, groupId: Long) = SvcApi.leaveGroup(groupType, groupId)

    override fun newRpcJoinGroup(groupType: Long, groupId: Long) = SvcApi.subscribeGroup(groupType, groupId)

    override fun newRpcLeaveGroup(groupType: Long, groupId: Long) = SvcApi.unsubscribeGroup(groupType, groupId)

    override fun isUseHydra(appId: Int) = SvcApi.isHydraApp(appId)
}
