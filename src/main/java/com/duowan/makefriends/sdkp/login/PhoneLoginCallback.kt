/*
 * Routes password-login results to LoginApi: non-null user info goes to onLoginSuccess, and
 * failures go to onLoginFail with their codes. Both extra-step callbacks cancel the pending login
 * timeout on LoginApi's main handler. onNext stops there, while onNextVerify also opens the verify
 * view.
 */
package com.duowan.makefriends.sdkp.login

import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.YYInfo
import com.yy.platform.loginlite.callback.PasswordLoginCallback
import base.log.Logger

internal class PhoneLoginCallback : PasswordLoginCallback {

    override fun onSuccess(requestId: Int, uinfo: YYInfo?) {
        // With null user info nothing is reported, so neither success nor failure comes from this
        // call.
        if (uinfo == null) return
        LoginApi.onLoginSuccess(uinfo)
    }

    override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
        LoginApi.onLoginFail(codeType, resCode, resDesc)
    }

    override fun onNext(requestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
        Logger.info(LoginApi.TAG, "login phone onNext $authCode  $authDesc")
        LoginApi.mainHandler.removeCallbacks(LoginApi.loginTimeoutTask)
    }

    /**
     * Also cancels the timeout and opens the verify view the step asks for; false is always
     * returned.
     */
    override fun onNextVerify(requestId: Int, authCode: Int, authDesc: String, dynVerify: NextVerify): Boolean {
        Logger.info(LoginApi.TAG, "login phone onNextVerify $authCode  $authDesc")
        LoginApi.mainHandler.removeCallbacks(LoginApi.loginTimeoutTask)
        LoginApi.showVerifyView(dynVerify.info)
        return false
    }

}
