/*
 * Shows a single switch as the whole screen, loads its on/off state from a private preferences
 * file, and on each toggle saves the new state and reports it through the YouthReport that
 * ServiceLocator returns.
 */
package com.duowan.makefriends.youth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Switch
import app.core.service.ServiceLocator
import com.duowan.makefriends.youth.statis.YouthReport
import com.duowan.xunyou.R

/** The youth-mode switch: turns the mode on or off, kept in the app's preferences. */
class YouthSwitchActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val switch = Switch(this)
        switch.setText(R.string.youth_mode)
        // This is set before the listener is attached, so restoring the saved state neither
        // rewrites it nor sends a report; a key never written reads as off.
        switch.isChecked = prefs.getBoolean(KEY_ON, false)
        switch.setOnCheckedChangeListener { _, on ->
            prefs.edit().putBoolean(KEY_ON, on).apply()
            ServiceLocator.get(YouthReport::class.java).let { if (on) it.reportYouthOn() else it.reportYouthOff() }
        }
        setContentView(switch)
    }

    companion object {
        const val PREFS = "youth"
        const val KEY_ON = "youth_mode_on"
    }
}
