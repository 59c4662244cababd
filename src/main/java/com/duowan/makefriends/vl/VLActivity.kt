package com.duowan.makefriends.vl

import androidx.appcompat.app.AppCompatActivity
import app.core.base.util.AvatarFrameHelper

/** The app's base activity; the one resumed last is what AvatarFrameHelper hands out. */
open class VLActivity : AppCompatActivity() {
    enum class ActivityState { ActivityCreated, ActivityStarted, ActivityResumed, ActivityPaused, ActivityStopped, ActivityDestroyed }

    /** Where the activity is in its lifecycle. */
    var activityState = ActivityState.ActivityCreated
        private set

    /** The app-wide model of that class. */
    fun <T> getModel(modelClass: Class<T>): T = app.context.AppContextHolder.get().getModel(modelClass)

    override fun onStart() {
        super.onStart()
        activityState = ActivityState.ActivityStarted
    }

    override fun onResume() {
        super.onResume()
        activityState = ActivityState.ActivityResumed
        AvatarFrameHelper.instance.onResumed(this)
    }

    override fun onPause() {
        super.onPause()
        activityState = ActivityState.ActivityPaused
    }

    override fun onStop() {
        super.onStop()
        activityState = ActivityState.ActivityStopped
    }

    override fun onDestroy() {
        super.onDestroy()
        activityState = ActivityState.ActivityDestroyed
    }
}
