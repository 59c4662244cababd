package com.duowan.makefriends.report

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.common.httputil.HttpProvider
import com.duowan.makefriends.common.provider.report.IAccountSafeApi
import com.duowan.makefriends.common.web.SimpleWebActivity

/**
 * The account-safety pages (real-name certification, phone binding) are web pages of the web
 * server setting, shown in the app's web screen; they report back through the web bridge
 * (toRealNameAuthor, onOsBindMobileSuccess). The page paths stand for the account center's.
 */
class AccountSafeImpl : IAccountSafeApi {
    /** A request code below 0 opens the page without waiting for its result. */
    override fun toRealName(act: FragmentActivity, requestCode: Int) {
        val intent = Intent(act, SimpleWebActivity::class.java).putExtra(SimpleWebActivity.KEY_URL, HttpProvider.getWebBaseUrl() + REAL_NAME_PAGE)
        if (requestCode >= 0) act.startActivityForResult(intent, requestCode) else act.startActivity(intent)
    }

    override fun toBindPhone(context: Context) = toBindPhone(context, 0)

    override fun toBindPhone(context: Context, fromPage: Int) {
        val intent = Intent(context, SimpleWebActivity::class.java)
            .putExtra(SimpleWebActivity.KEY_URL, HttpProvider.getWebBaseUrl() + BIND_PHONE_PAGE + "?from=" + fromPage)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private companion object {
        const val REAL_NAME_PAGE = "/account-safe/real-name"
        const val BIND_PHONE_PAGE = "/account-safe/bind-phone"
    }
}
