/*
 * Watches every activity creation in the app and remembers the latest VideoChatActivity in a weak
 * reference. floatSmallRoom finishes that activity if it is still reachable; it acts only on the
 * screen.
 */
package com.duowan.makefriends.videoroom

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.duowan.makefriends.common.provider.videoroom.api.IVideoRoomProvider
import com.duowan.makefriends.videoroom.activity.VideoChatActivity
import java.lang.ref.WeakReference

/** Tracks the open video-chat screen; floating the room closes that screen and keeps the room as a small one. */
class VideoRoomProviderImpl(app: Application) : IVideoRoomProvider {
    /**
     * The reference is weak so the provider does not keep a closed screen alive. Each newer video
     * screen replaces the older reference.
     */
    private var screen: WeakReference<Activity>? = null

    init {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is VideoChatActivity) {
                    screen = WeakReference(activity)
                }
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun floatSmallRoom() {
        // Does nothing when no video screen has been created yet or the reference has been
        // cleared.
        screen?.get()?.finish()
    }
}
