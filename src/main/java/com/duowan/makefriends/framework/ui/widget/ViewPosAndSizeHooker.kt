/*
 * Listens for global layout passes of a weakly held view and publishes its on-screen position and
 * size through two live data holders. Each pass first hands the values to a one-shot first-layout
 * callback and optionally removes itself as a listener. It then posts position and size only when
 * they are new or differ from the held values.
 */
package com.duowan.makefriends.framework.ui.widget

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import app.base.kit.core.model.Pair2
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import java.lang.ref.WeakReference

class ViewPosAndSizeHooker : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Held weakly so the listener does not keep the view alive; once the view is gone, layout
     * passes and unregistering do nothing.
     */
    var viewRef: WeakReference<View>? = null
    /**
     * When true, the listener removes itself on the first pass that finds the view, though that
     * pass still updates position and size.
     */
    var removeAfterLayout = false
    var firstLayoutListener: IFirstLayout? = null
    val positionLiveData = SafeLiveData<Pair2<Int, Int>>()
    val sizeLiveData = SafeLiveData<Pair2<Int, Int>>()


    override fun onGlobalLayout() {
        val view = viewRef?.get() ?: return
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)

        firstLayoutListener?.onFirstLayout(location[0], location[1], view.width, view.height)
        // Cleared so that later passes skip the callback even if the listener stays registered.
        firstLayoutListener = null

        if (removeAfterLayout) {
            unregisterLayoutListener()
        }

        val position = positionLiveData.value
        if (position == null) {
            positionLiveData.postValue(Pair2(location[0], location[1]))
        } else if (position.first.toInt() != location[0] || position.second.toInt() != location[1]) {
            position.first = location[0]
            position.second = location[1]
            positionLiveData.postValue(position)
        }

        val size = sizeLiveData.value
        if (size == null) {
            sizeLiveData.postValue(Pair2(view.width, view.height))
        } else if (size.first.toInt() != view.width || size.second.toInt() != view.height) {
            size.first = view.width
            size.second = view.height
            sizeLiveData.postValue(size)
        }
    }

    fun unregisterLayoutListener() {
        val view = viewRef?.get() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API levels below 16, the older removal call is used instead.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } else {
            view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        }
    }

    interface IFirstLayout {
        fun onFirstLayout(screenX: Int, screenY: Int, width: Int, height: Int)
    }
}
