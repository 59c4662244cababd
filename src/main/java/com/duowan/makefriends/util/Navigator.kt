package com.duowan.makefriends.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.feedback.WebUrls
import com.duowan.makefriends.common.web.SimpleWebActivity
import com.duowan.makefriends.login.LoginActivity
import com.duowan.makefriends.main.MainActivity

/** Opens the app's screens. */
object Navigator {

    fun toLogin(context: Context) = start(context, LoginActivity::class.java)

    /** The guide to sign-in is the login screen. */
    fun toLoginGuide(context: Context) = start(context, LoginActivity::class.java)

    fun toMainActivity(context: Context) = start(context, MainActivity::class.java)

    /** A web page, in the app's web screen. */
    fun openUrl(context: Context, url: String) = SimpleWebActivity.start(context, url)

    fun toUserProtocol(context: Context) = openUrl(context, WebUrls.userAgreementUrl)

    fun toPrivacyProtocol(context: Context) = openUrl(context, WebUrls.getPrivacyPolicyUrl())

    fun toWebPage(activity: Activity, url: String, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode)
    }

    private fun start(context: Context, screen: Class<out Activity>) {
        val intent = Intent(context, screen)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
