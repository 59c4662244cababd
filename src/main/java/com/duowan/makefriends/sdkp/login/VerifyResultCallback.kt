package com.duowan.makefriends.sdkp.login

import com.platform.riskcontrol.sdk.core.IVerifyResult
import base.log.Logger

/**
 * Receives the risk-control verify result of a login step: a pass (code 0) lets the login go on,
 * timed again; any other code ends the login as failed.
 */
internal object VerifyResultCallback : IVerifyResult<String> {

    override fun onVerifyResult(result: String?, code: Int) {
        Logger.info(LoginApi.TAG, "[showVerify] result: ${result}, code: ${code}")
        if (code == 0) {
            LoginApi.mainHandler.postDelayed(LoginApi.loginTimeoutTask, LoginApi.loginTimeoutMs)
        } else {
            LoginApi.onLoginFail(-1, code, "验证未通过")
        }
    }
}
