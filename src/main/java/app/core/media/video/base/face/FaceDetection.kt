package app.core.media.video.base.face

import android.content.Context

/** Face detection on the camera frames, for the beauty filter's face shaping. */
class FaceDetection {
    /** True between initialize and release. */
    var isInitialized = false
        private set

    /** True between enable (after initialize) and disable or release. */
    var isEnabled = false
        private set

    fun initialize(context: Context) {
        isInitialized = true
    }

    fun enable() {
        isEnabled = isInitialized
    }

    fun disable() {
        isEnabled = false
    }

    fun release() {
        isEnabled = false
        isInitialized = false
    }
}
