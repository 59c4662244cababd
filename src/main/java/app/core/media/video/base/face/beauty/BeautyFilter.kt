package app.core.media.video.base.face.beauty

import app.core.media.video.base.face.FaceDetection
import com.duowan.makefriends.sdkp.media.video.beauty.OrangeFilterListener
import com.thunder.livesdk.ThunderEngine

/**
 * The beauty settings the engine applies to each captured texture while this filter is its capture
 * observer: skin, face shaping (with the face detection given), colour, filter style, makeup and
 * sticker. enable is true from the engine's onInit to its onRelease.
 */
class BeautyFilter : ThunderEngine.TextureObserver {
    var enable = false
        private set
    var smooth = 0f
    var whiten = 0f
    var ruddy = 0f
    var eyeEnlarge = 0f
    var faceSlim = 0f
    var chinSlim = 0f
    var noseSlim = 0f
    var eyeBrighten = 0f
    var lipColor = 0f
    var blush = 0f
    var contour = 0f
    var sharpen = 0f
    var bright = 0f
    var contrast = 0f
    var saturation = 0f
    private var style: String? = null
    private var makeupName: String? = null
    private var stickerName: String? = null
    private var faceDetection: FaceDetection? = null
    private var listener: OrangeFilterListener? = null

    fun setFilterStyle(style: String) {
        this.style = style
    }

    fun setMakeup(makeup: String) {
        makeupName = makeup
    }

    fun setSticker(sticker: String) {
        stickerName = sticker
    }

    fun setFaceDetection(faceDetection: FaceDetection?) {
        this.faceDetection = faceDetection
    }

    /** A listener set after the engine's onInit is told at once. */
    fun setFilterListener(listener: OrangeFilterListener?) {
        this.listener = listener
        if (enable) listener?.onInitFinish()
    }

    override fun onInit() {
        enable = true
        listener?.onInitFinish()
    }

    override fun onRelease() {
        enable = false
    }
}
