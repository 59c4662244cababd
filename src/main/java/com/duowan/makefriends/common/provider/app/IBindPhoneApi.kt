package com.duowan.makefriends.common.provider.app

import app.context.AppContextHolder
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.report.IAccountSafeApi

/** Binding a phone number to the account. */
interface IBindPhoneApi {
    /** The app key of the carrier one-tap sign-in, handed to the sign-in SDK. */
    fun getJiguangKey(): String

    /** Reports that a phone was bound, from page [from]. */
    fun reportBindPhoneSuccess(from: Int) {
        ServiceLocator.get(com.duowan.makefriends.common.statis.IStatis::class.java)?.reportStatisticContent("bind_phone_success", mapOf("from" to from.toString()))
    }

    /** Sends the user to bind a phone, as asked from page [from]; [callback] runs once the page is opened. */
    fun popBindPhoneDialog(from: Int, force: Boolean, callback: (() -> Unit)?) {
        ServiceLocator.get(IAccountSafeApi::class.java).toBindPhone(AppContextHolder.getContext(), from)
        callback?.invoke()
    }
}
