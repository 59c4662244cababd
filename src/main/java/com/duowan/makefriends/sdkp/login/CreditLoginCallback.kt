package com.duowan.makefriends.sdkp.login

import com.yy.platform.loginlite.ICreditLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.YYInfo
import base.log.Logger

/**
 * Routes credit login results to LoginApi; a null user info is dropped.
 */
internal class CreditLoginCallback : ICreditLoginCallback {
    override fun onSuccess(requestId: Int, uinfo: YYInfo?) {
        if (uinfo == null) return
        LoginApi.onLoginSuccess(uinfo)
    }

    override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
        LoginApi.onLoginFail(codeType, resCode, resDesc)
    }

    /**
     * Cancels the pending login timeout so it cannot fire during the extra step, and opens the
     * verify view the step asks for.
     */
    override fun onNext(requestId: Int, dynVerify: NextVerify?) {
        Logger.info(LoginApi.TAG, "creditLogin onNext $dynVerify")
        LoginApi.mainHandler.removeCallbacks(LoginApi.loginTimeoutTask)
        dynVerify?.let { LoginApi.showVerifyView(it.info) }
    }
}
