/*
 * Base class for SVGA queue entries that carry an animation URL, a set of uids, and optional
 * lifecycle-bound references to the fragment or activity that asked for the animation. Both
 * lifecycleOwner and getRequestManager try the fragment first, then the activity.
 * getRequestManager falls back to the application context, so image loading still has a manager
 * after both hosts are gone.
 */
package app.media

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.context.AppContextHolder
import com.duowan.makefriends.framework.reference.LifecycleReference
import com.duowan.makefriends.framework.svga.svgaqueue.ISvgaAnimInfo
import com.duowan.makefriends.framework.svga.svgaqueue.ISvgaQueuePlayCallback
import app.core.image.request.ImageRequestManager
import app.core.image.ImageLoader

abstract class SvgaAnimInfoBase(
    override val url: String,
    open val uidSet: Set<Long>,
    fragment: Fragment? = null,
    activity: AppCompatActivity? = null
) : ISvgaAnimInfo {
    /**
     * Wrapped in LifecycleReference together with the host's lifecycle, so get() can return null
     * once the host is no longer usable. Callers must handle that null.
     */
    open val fragmentRef: LifecycleReference<Fragment>? =
        fragment?.let { LifecycleReference<Fragment>(it.lifecycle, it) }

    open val activityRef: LifecycleReference<AppCompatActivity>? =
        activity?.let { LifecycleReference<AppCompatActivity>(it.lifecycle, it) }

    open val lifecycleOwner: LifecycleOwner?
        get() = fragmentRef?.get() ?: activityRef?.get()

    /**
     * Binds image loading to the fragment or activity when one is still available, and to the
     * application context otherwise.
     */
    open fun getRequestManager(): ImageRequestManager {
        return (fragmentRef?.get()?.let { ImageLoader.with(it) }
            ?: (activityRef?.get()?.let { ImageLoader.with(it) }
                ?: ImageLoader.with(AppContextHolder.getContext())))
    }

    /**
     * No callback by default; subclasses override this to react to queue playback.
     */
    override fun getPlayCallback(): ISvgaQueuePlayCallback? {
        return null
    }
}
