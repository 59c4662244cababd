package com.duowan.makefriends.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.core.feedback.data.bean.login.LoginResult
import app.common.core.sdk.config.event.ILoginEvent
import app.auth.prelogin.PreLoginManager
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import base.log.Logger
import com.duowan.makefriends.MakeFriendsActivity
import com.duowan.makefriends.XunyouApplication
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.guide.IUserProtocol
import com.duowan.makefriends.common.provider.login.api.IAccountManager
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.login.ui.AccountItemHolder
import com.duowan.makefriends.login.ui.SwitchAccountDelegate
import com.duowan.makefriends.sdk.HiidoApi
import com.duowan.makefriends.sdkp.login.LoginApi
import com.duowan.makefriends.sdkp.login.LoginApiCallback
import com.duowan.makefriends.util.Navigator
import com.duowan.xunyou.R
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import common.base.core.data.account.store.model.UseInfo
import net.fennerel.lib.MultipleViewTypeAdapter

/**
 * The sign-in screen: phone number and SMS code, and the accounts saved on this device (a tap
 * signs one in with its credential, a swipe deletes it). A sign-in opens the main screen; a refusal
 * shows its reason, a sign-in tried offline says the network is down. While the privacy grant is
 * pending (a first start) it asks for consent, and again before a sign-in step; agreeing starts the SDKs.
 */
class LoginActivity : MakeFriendsActivity(), LoginCallback.LoginNotificationCallback, SwitchAccountDelegate.DelAccountCallback,
        LoginApiCallback.SmsCodeDownCallback, LoginApiCallback.RegisterCallback, LoginApi.LoginEventListener {
    private val delegate = SwitchAccountDelegate(this)
    private lateinit var accounts: MultipleViewTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ServiceLocator.register(this)
        LoginApi.setEventListener(this)
        val phone = findViewById<EditText>(R.id.login_phone)
        findViewById<View>(R.id.login_send_sms).setOnClickListener { whenGranted { LoginApi.sendSmsCode(phone.text.toString()) } }
        findViewById<View>(R.id.login_submit).setOnClickListener {
            whenGranted { LoginApi.loginByPhoneAndSmsCode(phone.text.toString(), findViewById<EditText>(R.id.login_sms_code).text.toString()) }
        }
        accounts = MultipleViewTypeAdapter.Builder().setActivity(this).addBinder(AccountItemHolder(this, delegate)).build()
        findViewById<RecyclerView>(R.id.account_list).adapter = accounts
        showAccounts()
        if (!ServiceLocator.get(ISetting::class.java).isAppWaitGrant()) preLogin()
        ServiceLocator.get(IUserProtocol::class.java).checkAndShowPrivacyDialog(this, { if (it) agreed {} }, false)
    }

    /** Runs a sign-in step; while the grant is pending it asks for consent first, and runs the step on agreement. */
    private fun whenGranted(step: () -> Unit) {
        if (!ServiceLocator.get(ISetting::class.java).isAppWaitGrant()) {
            step()
        } else {
            ServiceLocator.get(IUserProtocol::class.java).showPrivacyDialog(this) { if (it) agreed(step) }
        }
    }

    /** Fetches the carrier's one-tap number ahead, silently, once consent is given; only a failure to start is heard. */
    private fun preLogin() = PreLoginManager.getInstance(this, null).preLogin({ Logger.info("LoginActivity", "pre-login: %s", it.msg) }, 5000)

    /** Records the consent, ends the wait for the grant, reports the run and starts the SDKs, then goes on with next. */
    private fun agreed(next: () -> Unit) = ServiceLocator.get(IUserProtocol::class.java).checkAndShowNewPrivacyDialog(this, true) {
        runOnUiThread {
            ServiceLocator.get(ISetting::class.java).setAppWaitGrant(false)
            HiidoApi.reportAppRun()
            XunyouApplication.startSdks()
            XunyouApplication.startSignIn()
            preLogin()
            next()
        }
    }

    /** The saved account that still has a credential; the one signed in now is marked in use. */
    private fun showAccounts() {
        val account = ServiceLocator.get(IAccountManager::class.java).getLastLoginAccount()
        val user = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(account.uid)
        val using = account.uid == ServiceLocator.get(ILogin::class.java).myUid
        accounts.setList(if (account.uid == 0L || account.password.isEmpty()) emptyList() else listOf(AccountItemHolder.Data(
                UseInfo(account.uid, account.uid, user?.nickname ?: "", user?.portrait ?: "", account.password), using)))
    }

    override fun delAccount(uid: Long, view: SwipeMenuLayout) {
        ServiceLocator.get(IAccountManager::class.java).deleteAccount(uid)
        showAccounts()
    }

    override fun onLoginSucceededNotification() = runOnUiThread {
        delegate.loadingDialog?.dismiss()
        Navigator.toMainActivity(this)
        finish()
    }

    /** Every failure and timeout ends here too; onLoginFail and onLoginTimeout tell the user. */
    override fun onLoginFailedNotification(loginResult: LoginResult?) = runOnUiThread { delegate.loadingDialog?.dismiss() }

    override fun onSvcNotConnected() = ToastUtil.showNoNetworkToast()

    override fun onLoginSuccess(event: ILoginEvent) {}

    override fun onLoginFail(codeType: Int, resCode: Int, resDesc: String) = ToastUtil.show(resDesc)

    override fun onLoginTimeout() = ToastUtil.show("登录超时")

    override fun onSmsCodeDown(success: Boolean, codeType: Int, resCode: Int, resDesc: String?) {
        if (!success) ToastUtil.show(resDesc ?: "验证码发送失败")
    }

    override fun onRegisterEvent(success: Boolean, codeType: Int, resCode: Int, resDesc: String?) {
        if (!success) ToastUtil.show(resDesc ?: "注册失败")
    }

    override fun onDestroy() {
        ServiceLocator.unregister(this)
        if (LoginApi.getEventListener() === this) LoginApi.setEventListener(null)
        super.onDestroy()
    }
}
