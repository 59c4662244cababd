package app.core.base.util

import com.duowan.makefriends.vl.VLActivity
import java.lang.ref.WeakReference

/** Knows the app's activity in front, for code that must show something over it. */
class AvatarFrameHelper private constructor() {
    private var front: WeakReference<VLActivity>? = null

    /** The activity last resumed, while it is alive. */
    fun getActivity(): VLActivity? = front?.get()?.takeUnless { it.isDestroyed }

    internal fun onResumed(activity: VLActivity) {
        front = WeakReference(activity)
    }

    companion object {
        @JvmField
        val instance = AvatarFrameHelper()
    }
}
