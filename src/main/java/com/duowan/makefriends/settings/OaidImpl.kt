package com.duowan.makefriends.settings

import android.provider.Settings
import app.context.AppContextHolder
import base.log.Logger
import com.duowan.makefriends.common.provider.settings.IOaid

/** The device's advertising id: the one the statistics SDK found, else the system's Android id. */
class OaidImpl : IOaid {

    @Volatile
    private var oaid: String? = null

    override fun getOaidSuspend(callback: (String) -> Unit) {
        val id = oaid ?: Settings.Secure.getString(AppContextHolder.getContext().contentResolver,
            Settings.Secure.ANDROID_ID) ?: ""
        Logger.debug("OaidImpl", "getOaid $id")
        callback(id)
    }

    override fun setOaid(oaid: String) {
        this.oaid = oaid
    }
}
