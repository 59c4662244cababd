package com.duowan.makefriends.login

import app.common.core.feedback.data.bean.login.LoginAccount
import app.common.core.feedback.pref.PrefLocator
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.IAccountManager
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.common.provider.paychat.api.IPayChat
import com.duowan.makefriends.sdkp.login.LoginApi
import com.duowan.makefriends.sdkwrapper.SdkWrapper

/**
 * The signed-in user and the account saved on this device. Each sign-in saves its uid and the
 * credential the sign-in SDK issued, so that SdkWrapper can sign it in again after a restart.
 */
class LoginImpl : ILogin, IAccountManager {

    private val pref: LoginPref
        get() = PrefLocator.get(LoginPref::class.java)

    /** Set by LoginApi when the sign-in SDK accepts a user; 0 while nobody is signed in. */
    @Volatile
    override var myUid: Long = 0L
        set(value) {
            field = value
            if (value != 0L) {
                saveAccount(LoginAccount(value).apply { password = LoginApi.authCore?.getCredit(value) ?: "" })
                ServiceLocator.callback(LoginCallback.LoginNotificationCallback::class.java).onLoginSucceededNotification()
            }
        }

    @Volatile
    override var isPeiPei = false

    @Volatile
    override var isXhNewUser = false

    override fun isUserLogin() = myUid != 0L

    /** Set when the signed-in account's info says it is a companion player's. */
    @Volatile
    var playerPeiPei = false

    override fun isPlayerPeiPei() = playerPeiPei

    /** As the paid chat's IM configuration from the server says. */
    override fun isRobotPayChat() = ServiceLocator.get(IPayChat::class.java).robotPayChat

    override val webToken: String
        get() = SdkWrapper.instance().getWebToken()

    /** A saved account without a credential (signed out, or its credential expired): no auto-login follows. */
    override fun hasLogout() = getLastLoginAccount().let { it.uid != 0L && it.password.isEmpty() }

    override fun getLastLoginAccount() =
        LoginAccount(pref.getLastLoginUid(0L)).apply { password = pref.getLastLoginCredit("") }

    override fun getLastLoginIsAuto() = SdkWrapper.instance().isAutoLogin()

    override fun autoLoginHasResult() = SdkWrapper.instance().autoLoginHasResult()

    override fun getAccountInfoByUid(uid: Long) = getLastLoginAccount().takeIf { uid != 0L && it.uid == uid }

    override fun saveAccount(account: LoginAccount?) {
        account ?: return
        pref.setLastLoginUid(account.uid)
        pref.setLastLoginCredit(account.password)
    }

    override fun deleteAccount(uid: Long) {
        if (uid != 0L && getLastLoginAccount().uid == uid) saveAccount(LoginAccount(0L))
    }
}
