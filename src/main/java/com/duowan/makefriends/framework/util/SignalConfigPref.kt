package com.duowan.makefriends.framework.util

import android.content.SharedPreferences

/**
 * Test-server signal and svc access points as "ip:port". SvcApi uses them while useDefault is
 * off; a bad entry turns useDefault back on.
 */
class SignalConfigPref(private val sp: SharedPreferences) {
    fun getUseDefault(): Boolean = sp.getBoolean("useDefault", true)

    fun setUseDefault(value: Boolean) = sp.edit().putBoolean("useDefault", value).apply()

    fun getSignalConfig(): String = sp.getString("signalConfig", "") ?: ""

    fun getSvcConfig(): String = sp.getString("svcConfig", "") ?: ""
}
