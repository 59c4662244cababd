package com.duowan.makefriends.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.makefriends.common.provider.settings.ISetting;

import app.context.AppContextHolder;

/** App-wide settings, kept in the "setting" preferences. */
public class SettingImpl implements ISetting {

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** True from the first start until the user agrees to the privacy terms. */
    @Override
    public boolean isAppWaitGrant() {
        return prefs().getBoolean("appWaitGrant", true);
    }

    @Override
    public void setAppWaitGrant(boolean wait) {
        prefs().edit().putBoolean("appWaitGrant", wait).apply();
    }

    /** Whether the app talks to the test environment; off unless a run turns it on. */
    @Override
    public boolean isTestServer() {
        return prefs().getBoolean("testServer", false);
    }

    @Override
    public boolean isLeakSwitchOpened() {
        return prefs().getBoolean("leakSwitch", false);
    }
}
