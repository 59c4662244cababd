package com.duowan.makefriends

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.core.BackgroundManager

/** Follows the app's activities; the Application registers it. */
object ActivityLifecycleCallbacksHelper : Application.ActivityLifecycleCallbacks {
    @Volatile
    private var started = 0

    /** True while one of the app's activities is started, i.e. the app is in the foreground. */
    fun check(): Boolean = started > 0

    /** The first started activity brings the app to the foreground, the last stopped one sends it to the background. */
    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) BackgroundManager.changeToForeground2()
    }

    override fun onActivityStopped(activity: Activity) {
        if (started > 0 && --started == 0) BackgroundManager.changeToBackground2()
    }

    private var top: java.lang.ref.WeakReference<Activity>? = null

    /** The activity last resumed, while it lives. */
    fun getTopActivity(): Activity? = top?.get()?.takeUnless { it.isFinishing }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {
        top = java.lang.ref.WeakReference(activity)
    }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
