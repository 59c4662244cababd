/*
 * Logs the current user into the HMR bridge by uid and, if that login reports failure, shows a
 * toast asking the user to log in again.
 */
package com.duowan.makefriends.room

import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider
import com.duowan.makefriends.common.provider.login.api.ILogin
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ensureHmrLogin() {
    val imBridgeProvider = ServiceLocator.get(IImBridgeProvider::class.java)
    val loginState = ServiceLocator.get(ILogin::class.java).myUid
    val b = imBridgeProvider.loginHMR(loginState)
    if(!b){
        // The toast is switched to Dispatchers.Main, whatever dispatcher the caller suspends on.
        withContext(Dispatchers.Main){
            ToastUtil.show("公屏模块初始化失败请重新登录")
        }
    }

}
