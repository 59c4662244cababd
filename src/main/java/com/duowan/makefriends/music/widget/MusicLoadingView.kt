/*
 * A vertical, centered LinearLayout that inflates a layout holding a loading icon and plays an
 * animation on that icon when asked. startLoading loads the animation once and reuses it on later
 * calls. stopLoading cancels it, and detaching from the window calls stopLoading, so the animation
 * does not keep running after the view leaves the screen.
 */
package com.duowan.makefriends.music.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import app.core.lib.ui.delegate.BindViewDelegate
import com.duowan.xunyou.R

class MusicLoadingView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(ctx, attrs, defStyle) {

    private var loadingAnim: Animation? = null

    /**
     * The view is nullable, so if it is not found, startLoading and stopLoading do nothing instead
     * of failing.
     */
    private val loadingView: ImageView? by BindViewDelegate<ImageView>(R.id.iv_music_loading_icon)

    init {
        // layout holding the loading icon
        LayoutInflater.from(ctx).inflate(2131559803, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }

    fun startLoading() {
        // The animation is loaded on the first call and cached, so repeated calls restart the same
        // Animation instance.
        if (loadingAnim == null) {
            // animation played on the loading icon
            loadingAnim = AnimationUtils.loadAnimation(context, 2130772088)
        }
        loadingAnim?.also {
            loadingView?.startAnimation(it)
        }
    }

    fun stopLoading() {
        loadingAnim?.cancel()
        loadingView?.clearAnimation()
    }
}
