package com.duowan.makefriends

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Follows the app's activities; the Application registers it. */
object ActivityLifecycleCallbacksHelper : Application.ActivityLifecycleCallbacks {
    @Volatile
    private var started = 0

    /** True while one of the app's activities is started, i.e. the app is in the foreground. */
    fun check(): Boolean = started > 0

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        if (started > 0) started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
