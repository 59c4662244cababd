/*
 * Reports the outcome of an SMS code request through LoginApi.onSmsCodeEvent, using zero codes and
 * an empty description on success. The extra-step callbacks only log, except that onNextVerify
 * also cancels the pending login timeout. Neither callback opens a verify view.
 */
package com.duowan.makefriends.sdkp.login

import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.callback.GetCodeCallback
import base.log.Logger

internal class SendSmsCodeCallback : GetCodeCallback {
    override fun onSuccess(requestId: Int) {
        LoginApi.onSmsCodeEvent(true, 0, 0, "")
    }

    override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
        LoginApi.onSmsCodeEvent(false, codeType, resCode, resDesc)
    }

    override fun onNext(requestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
        Logger.info(LoginApi.TAG, "reqServerSendSmsDown onNext $authCode  $authDesc")
    }

    override fun onNextVerify(requestId: Int, authCode: Int, authDesc: String, dynVerify: NextVerify): Boolean {
        Logger.info(LoginApi.TAG, "reqServerSendSmsDown onNextVerify $authCode  $authDesc")
        // onNext leaves the timeout in place; only this path removes it.
        LoginApi.mainHandler.removeCallbacks(LoginApi.loginTimeoutTask)
        return false
    }

}
