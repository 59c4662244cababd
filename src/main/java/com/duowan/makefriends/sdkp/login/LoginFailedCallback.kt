/*
 * Handles a failed hydra RPC login according to its code. For 400 (uid already logged in) and 2002
 * (token check failed), it logs out of hydra first. For 2003 (token expired), it refreshes the
 * hydra token instead. In those three cases it then calls LoginApi.login again with false and the
 * same callback if retry is set, and otherwise reports false.
 */
package com.duowan.makefriends.sdkp.login

import com.hydra.Hydra
import com.irpcservice.Code
import com.irpcservice.IRPCService
import com.irpcservice.Token
import base.log.Logger

internal class LoginFailedCallback(
    private val retry: Boolean,
    private val callback: (Boolean) -> Unit
) : IRPCService.ILoginFailed {

    override fun onCallback(code: Code) {
        val logTag = LoginApi.TAG
        Logger.warn(logTag, "login failed, code: ${code}")

        // Codes other than 400, 2002 and 2003 are logged and reported to callback as a failure.
        when (code.value) {
            400 -> {
                Logger.warn(logTag, "uid已登录=======")
                // The logout comes before the new login call, so that call starts from a
                // logged-out hydra session.
                Hydra.hydra().logout()
                if (retry) {
                    LoginApi.login(false, callback)
                } else {
                    callback(false)
                }
            }
            2002 -> {
                Logger.warn(logTag, "token 校验失败=======")
                Hydra.hydra().logout()
                if (retry) {
                    LoginApi.login(false, callback)
                } else {
                    callback(false)
                }
            }
            2003 -> {
                Logger.warn(logTag, "token 过期=======")
                val authCore = LoginApi.authCore
                // The service token is looked up for the current uid through the auth core, so
                // this step depends on authCore being set.
                val serviceToken = authCore?.getServiceToken(LoginApi.getMyUid2())
                // No completion callback is passed, so the login call below runs without waiting
                // for the refresh.
                Hydra.refreshToken(Token.createOTPToken(serviceToken), null)
                if (retry) {
                    LoginApi.login(false, callback)
                } else {
                    callback(false)
                }
            }
            else -> callback(false)
        }
    }
}
