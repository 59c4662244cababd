/*
 * Manages a FaceBeauty and a FaceDetection, doing its setup and teardown on ThunderManager's
 * handler thread. attach creates both, enables detection, registers the filter and forwards the
 * filter's init-finished callback to the caller's listener. consume merges each incoming
 * ThunderRender into the stored render field, then applies the merged result, so settings build up
 * across calls. deInitBeauty drops only the FaceBeauty and keeps face detection, so reInitBeauty
 * can rebuild the filter and replay the stored render. destroy releases both objects, after which
 * attach must run before reInitBeauty.
 */
package com.duowan.makefriends.sdkp.media.video

import android.content.Context
import app.core.media.video.base.BaseModule
import app.core.media.video.base.ThreadUtils
import app.core.media.video.base.face.FaceDetection
import app.core.media.video.base.face.beauty.ThunderRender
import com.duowan.makefriends.sdkp.media.ThunderManager
import com.duowan.makefriends.sdkp.media.TreeModule
import com.duowan.makefriends.sdkp.media.video.beauty.OrangeFilterListener
import net.slog.SLogger
import logging.factory.SLoggerFactory

@TreeModule(parentTag = "VideoModule", tag = "VideoBeautyModule")
internal class VideoBeautyModule : BaseModule() {

    /**
     * Null before attach, and between deInitBeauty and reInitBeauty.
     */
    private var beauty: FaceBeauty? = null
    /**
     * The forwarding listeners read this field when the callback fires, so clearing it in destroy
     * silences any later callbacks.
     */
    private var listener: OrangeFilterListener? = null
    private val logger: SLogger = SLoggerFactory.getLogger("VideoBeautyModule")
    /**
     * Starts from builder defaults and holds every setting received so far; only buildRender
     * replaces it.
     */
    private var render = ThunderRender.Builder().build()
    /**
     * Created in attach and kept through deInitBeauty; reInitBeauty asserts it is non-null.
     */
    private var faceDetection: FaceDetection? = null

    internal fun attach(context: Context, orangeFilterListener: OrangeFilterListener) {
        logger.info("attach")
        // Stored on the calling thread, before the posted setup runs.
        listener = orangeFilterListener
        ThreadUtils.runOn(ThunderManager.getHandler()) {
            beauty = FaceBeauty()
            faceDetection = FaceDetection()
            faceDetection?.initialize(context)

            beauty?.attach(faceDetection!!)
            // The order matters: FaceBeauty.attach above sets attached, which register requires;
            // register still waits for ThunderManager.isReady.
            setFaceDetectionEnabled(true)
            setBeautyEnabled(true)
            beauty?.setFilterListener(object : OrangeFilterListener{
                override fun onInitFinish() {
                    listener?.onInitFinish()
                }
            })
        }
    }

    internal fun consume(render: ThunderRender) {
        // The merge runs on the calling thread. The posted block applies this.render, the merged
        // result, not the argument, which is only logged.
        buildRender(render)
        ThreadUtils.runOn(ThunderManager.getHandler()) {
            logger.info("consume(), thread is ${Thread.currentThread().id}， render -- ${render}")
            beauty?.applyRender(this.render)
        }
    }

    internal fun deInitBeauty() {
        ThreadUtils.runOn(ThunderManager.getHandler()) {
            logger.info("deInitBeauty")
            // faceDetection is only disabled here, not released, so reInitBeauty can reuse it.
            setFaceDetectionEnabled(false)
            setBeautyEnabled(false)
            beauty?.release()
            beauty = null
        }
    }

    fun destroy() {
        ThreadUtils.runOn(ThunderManager.getHandler()) {
            logger.info("destroy")
            setBeautyEnabled(false)
            beauty?.release()
            setFaceDetectionEnabled(false)
            // Once this runs, reInitBeauty's faceDetection!! throws until attach creates a new
            // detection.
            faceDetection?.release()
            listener = null
            beauty = null
            faceDetection = null
        }
    }

    internal fun reInitBeauty() {
        ThreadUtils.runOn(ThunderManager.getHandler()) {
            logger.info("reInitBeauty ${listener}")
            beauty = FaceBeauty()
            // Throws NullPointerException if attach never ran or destroy has run.
            beauty?.attach(faceDetection!!)
            // consume merges the stored render into itself, which leaves its values as they are,
            // and posts applying it to the new filter, so earlier settings return.
            render?.let { consume(it) }
            setFaceDetectionEnabled(true)
            setBeautyEnabled(true)
            beauty?.setFilterListener(object : OrangeFilterListener{
                override fun onInitFinish() {
                    listener?.onInitFinish()
                }
            })
        }
    }

    /**
     * register and unregister post to the handler themselves and check engine readiness and attach
     * state there.
     */
    internal fun setBeautyEnabled(enable: Boolean) {
        if (enable) {
            beauty?.register()
        } else {
            beauty?.unregister()
        }
    }

    internal val isBeautyEnabled: Boolean
        get() = beauty?.isBeautyEnabled ?: false

    /**
     * Does nothing until attach has created faceDetection.
     */
    internal fun setFaceDetectionEnabled(enable: Boolean) {
        if (enable) {
            faceDetection?.enable()
        } else {
            faceDetection?.disable()
        }
    }

    // Merges the set values of the given render into the current one; "invalid" and -1 mark unset ones.
    private fun buildRender(render: ThunderRender) {
        // The builder starts from the stored render, so unset fields keep their earlier values.
        // Example: if the stored smooth is 0.3 and the incoming render has smooth -1f and whiten
        // 0.6, the result is smooth 0.3 and whiten 0.6.
        val builder = this.render.toBuilder()

        render.sticker.let {
            if (it != "invalid") {
                builder.sticker(it)
            }
        }
        render.filterStyle.let {
            if (it != "invalid") {
                builder.filterStyle(it)
            }
        }

        render.smooth.let {
            if (it != -1f) {
                builder.smooth(it)
            }
        }

        render.whiten.let {
            if (it != -1f) {
                builder.whiten(it)
            }
        }

        render.ruddy.let {
            if (it != -1f) {
                builder.ruddy(it)
            }
        }

        render.makeup.let {
            if (it != "invalid") {
                builder.makeup(it)
            }
        }

        render.eyeEnlarge.let {
            if (it != -1f) {
                builder.eyeEnlarge(it)
            }
        }

        render.faceSlim.let {
            if (it != -1f) {
                builder.faceSlim(it)
            }
        }

        render.chinSlim.let {
            if (it != -1f) {
                builder.chinSlim(it)
            }
        }

        render.noseSlim.let {
            if (it != -1f) {
                builder.noseSlim(it)
            }
        }

        render.eyeBrighten.let {
            if (it != -1f) {
                builder.eyeBrighten(it)
            }
        }

        render.lipColor.let {
            if (it != -1f) {
                builder.lipColor(it)
            }
        }

        render.blush.let {
            if (it != -1f) {
                builder.blush(it)
            }
        }

        render.contour.let {
            if (it != -1f) {
                builder.contour(it)
            }
        }

        render.sharpen.let {
            if (it != -1f) {
                builder.sharpen(it)
            }
        }

        render.bright.let {
            if (it != -1f) {
                builder.bright(it)
            }
        }

        render.contrast.let {
            if (it != -1f) {
                builder.contrast(it)
            }
        }

        render.saturation.let {
            if (it != -1f) {
                builder.saturation(it)
            }
        }

        // The field is replaced only here, after every field is merged; consume reads it later on
        // the handler thread.
        this.render = builder.build()
    }
}
