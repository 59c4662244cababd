package com.duowan.makefriends.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.core.feedback.data.bean.login.LoginResult
import app.auth.prelogin.PreLoginManager
import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.login.api.IAccountManager
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.login.ui.AccountItemHolder
import com.duowan.makefriends.login.ui.SwitchAccountDelegate
import com.duowan.makefriends.sdkp.login.LoginApi
import com.duowan.makefriends.util.Navigator
import com.duowan.xunyou.R
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import common.base.core.data.account.store.model.UseInfo
import net.fennerel.lib.MultipleViewTypeAdapter

/**
 * The sign-in screen: phone number and SMS code, and the accounts saved on this device (a tap
 * signs one in with its credential, a swipe deletes it). A sign-in opens the main screen.
 */
class LoginActivity : FragmentActivity(), LoginCallback.LoginNotificationCallback, SwitchAccountDelegate.DelAccountCallback {
    private val delegate = SwitchAccountDelegate(this)
    private lateinit var accounts: MultipleViewTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ServiceLocator.register(this)
        val phone = findViewById<EditText>(R.id.login_phone)
        findViewById<View>(R.id.login_send_sms).setOnClickListener { LoginApi.sendSmsCode(phone.text.toString()) }
        findViewById<View>(R.id.login_submit).setOnClickListener {
            LoginApi.loginByPhoneAndSmsCode(phone.text.toString(), findViewById<EditText>(R.id.login_sms_code).text.toString())
        }
        accounts = MultipleViewTypeAdapter.Builder().setActivity(this).addBinder(AccountItemHolder(this, delegate)).build()
        findViewById<RecyclerView>(R.id.account_list).adapter = accounts
        showAccounts()
        // Fetches the carrier's one-tap number ahead, silently; only a failure to start is heard.
        PreLoginManager.getInstance(this, null).preLogin({ Logger.info("LoginActivity", "pre-login: %s", it.msg) }, 5000)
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

    override fun onLoginFailedNotification(loginResult: LoginResult?) = runOnUiThread { delegate.loadingDialog?.dismiss() }

    override fun onDestroy() {
        ServiceLocator.unregister(this)
        super.onDestroy()
    }
}
