package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk

/** The sign-in SDK layer behind ILoginSdk; LoginApi does the work. */
class LoginSdkImpl : ILoginSdk {
    /** Hands the RPC service to the signal-service SDK (once per process). */
    override fun initCommonService() = LoginApi.initYYService()

    override fun initAuthCore(hdid: String?) = LoginApi.initAuthCore(hdid)

    override fun isLogined() = LoginApi.isLoggedIn()

    override fun loginWithCredit(uid: String, credit: String) = LoginApi.loginWithCredit(uid, credit)

    override fun logout() = LoginApi.logout2()
}
