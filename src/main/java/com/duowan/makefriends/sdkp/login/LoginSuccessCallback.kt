/*
 * Reports a successful hydra RPC login by logging it and then calling the given callback with
 * true.
 */
package com.duowan.makefriends.sdkp.login

import com.irpcservice.IRPCService
import base.log.Logger

internal class LoginSuccessCallback(private val callback: (Boolean) -> Unit) : IRPCService.ILoginSuccess {

    override fun onCallback() {
        Logger.info(LoginApi.TAG, "login hydra success")
        callback(true)
    }
}
