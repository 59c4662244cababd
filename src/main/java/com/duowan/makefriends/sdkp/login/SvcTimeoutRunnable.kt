package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc
import app.core.service.ServiceLocator
import base.log.Logger

/**
 * Reports the SVC connection as lost once the timeout fires.
 * */
internal object SvcTimeoutRunnable : Runnable {
    override fun run() {
        Logger.info(LoginApi.TAG, "svcTimeoutRunnable time out")
        // postValue allows posting from any thread; observers receive false.
        ServiceLocator.get(ISvc::class.java).getLiveDataSvcConnect().postValue(false)
    }
}
