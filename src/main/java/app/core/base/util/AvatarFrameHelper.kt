package app.core.base.util

import com.duowan.makefriends.vl.VLActivity
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/** Knows the app's activity in front, for code that must show something over it. */
class AvatarFrameHelper private constructor() {
    private var front: WeakReference<VLActivity>? = null

    /** The avatar-frame art known for each user, by uid. */
    val frameConfig: MutableMap<Long, String> = ConcurrentHashMap()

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
