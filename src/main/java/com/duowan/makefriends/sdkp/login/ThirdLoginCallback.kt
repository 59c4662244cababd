/*
 * Sends third-party login results to LoginApi: non-null ThirdInfo goes to onThirdLoginSuccess, and
 * failures go to the shared onLoginFail.
 */
package com.duowan.makefriends.sdkp.login

import com.yy.platform.loginlite.IThirdLoginCallback
import com.yy.platform.loginlite.ThirdInfo

internal class ThirdLoginCallback : IThirdLoginCallback {
    override fun onSuccess(requestId: Int, info: ThirdInfo?) {
        if (info == null) return
        LoginApi.onThirdLoginSuccess(info)
    }

    /**
     * The token passed with a failure is not used here.
     */
    override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?, token: String) {
        LoginApi.onLoginFail(codeType, resCode, resDesc)
    }

}
