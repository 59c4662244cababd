package com.duowan.makefriends.sdkwrapper

import app.common.core.feedback.data.bean.login.LoginResult
import app.context.AppContextHolder
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc
import com.duowan.makefriends.prelogin.PreLoginModel
import com.duowan.makefriends.sdkp.login.LoginApi

/**
 * The sign-in state as the rest of the app asks for it, and the auto-login at start: the account
 * saved on this device is signed in again with its credential through LoginApi.
 */
class SdkWrapper private constructor() : LoginCallback.LoginNotificationCallback {

    @Volatile
    private var autoLogin = false

    @Volatile
    private var autoLoginResult = false

    init {
        ServiceLocator.register(this)
    }

    /** Does nothing when no account is saved or it has no credential left. */
    fun startupLogin() {
        val account = ServiceLocator.get(ILogin::class.java).getLastLoginAccount()
        if (account.uid == 0L || account.password.isEmpty()) {
            return
        }
        autoLogin = true
        autoLoginResult = false
        LoginApi.loginWithCredit(account.uid.toString(), account.password)
    }

    fun isAutoLogin() = autoLogin

    fun autoLoginHasResult() = autoLoginResult

    fun isUserLogin() = ServiceLocator.get(ILogin::class.java).isUserLogin()

    fun isAnonymousLogin() = !isUserLogin()

    /** The token that web pages and HTTP calls sign with; empty while nobody is signed in. */
    fun getWebToken(): String = if (isUserLogin()) LoginApi.businessOtpTokenOrEmpty else ""

    fun isServerReady() = ServiceLocator.get(ISvc::class.java).getLiveDataSvcConnect().value == true

    override fun onLoginSucceededNotification() {
        if (autoLogin) {
            autoLoginResult = true
            AppContextHolder.get().getModel(PreLoginModel::class.java).result = null
        }
    }

    override fun onLoginFailedNotification(loginResult: LoginResult?) {
        if (autoLogin) {
            autoLoginResult = true
            // A later splash start goes straight to the login screen.
            AppContextHolder.get().getModel(PreLoginModel::class.java).result = loginResult
        }
    }

    companion object {
        private val INSTANCE = SdkWrapper()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
