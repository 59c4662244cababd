/*
 * Sets LoginApi.loginState to 2 when the auth core's risk pcid exists, and to 0 otherwise.
 */
package com.duowan.makefriends.sdkp.login

internal object LoginStateUpdater : Runnable {
    override fun run() {
        val risk = LoginApi.authCore?.risk
        val pcid = risk?.pcid
        LoginApi.loginState = if (pcid == null) 0 else 2
    }
}
