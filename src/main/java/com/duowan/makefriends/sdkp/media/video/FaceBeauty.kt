/*
 * Holds one BeautyFilter bound to a FaceDetection and hands that filter to the engine as its video
 * capture texture observer. attach builds the filter. register and unregister then post to
 * ThunderManager's handler and act only when the engine is ready and attach has run. The
 * registered flag stops the engine call from repeating. applyRender copies only the set fields of
 * a ThunderRender onto the filter, and does nothing before attach because the filter is still
 * null. release detaches everything and clears both flags so a later attach can build a fresh
 * filter.
 */
package com.duowan.makefriends.sdkp.media.video

import app.core.media.video.base.ThreadUtils
import app.core.media.video.base.face.FaceDetection
import app.core.media.video.base.face.beauty.BeautyFilter
import app.core.media.video.base.face.beauty.ThunderRender
import com.duowan.makefriends.sdkp.media.ThunderManager
import com.duowan.makefriends.sdkp.media.video.beauty.OrangeFilterListener
import net.slog.SLogger
import logging.factory.SLoggerFactory

/**
 * Holds the beauty filter and registers it as the engine's video capture texture observer.
 */
internal class FaceBeauty {

    /**
     * Null before attach and after release; every use goes through ?., so filter calls made in
     * those windows are silently skipped.
     */
    private var beautyFilter: BeautyFilter? = null
    private var faceDetection: FaceDetection? = null
    private val logger: SLogger = SLoggerFactory.getLogger("FaceBeauty")
    /**
     * Set by attach and cleared by release; register and unregister do nothing while it is false,
     * and a second attach is ignored while it is true.
     */
    private var attached = false
    /**
     * Tracks whether the engine currently holds the filter, so repeated register or unregister
     * calls reach the engine only once per change.
     */
    private var registered = false

    /**
     * False whenever no filter exists yet.
     */
    val isBeautyEnabled: Boolean
        get() = beautyFilter?.enable ?: false

    init {
        logger.info("init")
    }

    // Only values set in the render are applied; "invalid" and -1 mark unset ones.
    fun applyRender(render: ThunderRender) {
        logger.info("render thread is $render")
        // Example: a render with smooth = 0.5f and every other field unset changes only
        // beautyFilter.smooth; all other filter values stay as they were.
        render.filterStyle.let {
            if (it != "invalid") {
                beautyFilter?.setFilterStyle(it)
            }
        }

        render.smooth.let {
            // The check is an exact comparison with -1f, so any other value, including other
            // negatives, is applied.
            if (it != -1f) beautyFilter?.smooth = it
        }

        render.whiten.let {
            if (it != -1f) beautyFilter?.whiten = it
        }

        render.ruddy.let {
            if (it != -1f) beautyFilter?.ruddy = it
        }

        render.makeup.let {
            if (it != "invalid") {
                beautyFilter?.setMakeup(it)
            }
        }

        render.eyeEnlarge.let {
            if (it != -1f) beautyFilter?.eyeEnlarge = it
        }

        render.faceSlim.let {
            if (it != -1f) beautyFilter?.faceSlim = it
        }

        render.chinSlim.let {
            if (it != -1f) beautyFilter?.chinSlim = it
        }

        render.noseSlim.let {
            if (it != -1f) beautyFilter?.noseSlim = it
        }

        render.eyeBrighten.let {
            if (it != -1f) beautyFilter?.eyeBrighten = it
        }

        render.lipColor.let {
            if (it != -1f) beautyFilter?.lipColor = it
        }

        render.blush.let {
            if (it != -1f) beautyFilter?.blush = it
        }

        render.contour.let {
            if (it != -1f) beautyFilter?.contour = it
        }

        render.sharpen.let {
            if (it != -1f) beautyFilter?.sharpen = it
        }

        render.bright.let {
            if (it != -1f) beautyFilter?.bright = it
        }

        render.contrast.let {
            if (it != -1f) beautyFilter?.contrast = it
        }

        render.saturation.let {
            if (it != -1f) beautyFilter?.saturation = it
        }

        render.sticker.let {
            if (it != "invalid") {
                beautyFilter?.setSticker(it)
            }
        }
    }

    internal fun unregister() {
        // Flag checks and the engine call happen on the handler thread, not the caller's.
        ThreadUtils.runOn(ThunderManager.getHandler()) {
            if (ThunderManager.isReady && attached) {
                logger.info("GPUImageBeautyOrangeFilter unRegister ${registered}")
                if (!registered) return@runOn
                registered = false
                // Passing null clears the engine's capture texture observer.
                ThunderManager.engine?.registerVideoCaptureTextureObserver(null)
            }
        }
    }

    internal fun release() {
        unregister()
        beautyFilter?.setFilterListener(null)
        beautyFilter?.setFaceDetection(null)
        // After this, applyRender and setFilterListener are no-ops until attach runs again.
        beautyFilter = null
        faceDetection = null
        attached = false
        registered = false
    }

    fun attach(faceDetection: FaceDetection) {
        // A repeated attach keeps the first filter, and the new faceDetection argument is dropped.
        if (attached) return
        attached = true
        this.faceDetection = faceDetection
        beautyFilter = BeautyFilter().apply {
            setFaceDetection(this@FaceBeauty.faceDetection)
        }
    }

    fun setFilterListener(orangeFilterListener: OrangeFilterListener) {
        // Does nothing before attach, so it must be called after attach.
        beautyFilter?.setFilterListener(orangeFilterListener)
    }

    internal fun register() {
        ThreadUtils.runOn(ThunderManager.getHandler()) {
            if (ThunderManager.isReady && attached) {
                logger.info("GPUImageBeautyOrangeFilter register $registered")
                if (registered) return@runOn
                registered = true
                // attached is true here, so beautyFilter was built by attach.
                ThunderManager.engine?.registerVideoCaptureTextureObserver(beautyFilter)
            }
        }
    }

}
