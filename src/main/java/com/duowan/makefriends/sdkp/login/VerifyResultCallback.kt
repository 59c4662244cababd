package com.duowan.makefriends.sdkp.login

import com.platform.riskcontrol.sdk.core.IVerifyResult
import base.log.Logger

/**
 * Receives the risk-control verify result; it is only logged and never acted on.
 */
internal object VerifyResultCallback : IVerifyResult<String> {

    override fun onVerifyResult(result: String?, code: Int) {
        Logger.info(LoginApi.TAG, "[showVerify] result: ${result}, code: ${code}")
    }
}
