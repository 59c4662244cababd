package app.common.core.feedback.channel

import app.context.AppContextHolder

/** Facts about the build channel the app was shipped through, read from its manifest meta-data. */
object AppChannel {
    @JvmStatic
    fun isAudioMuted(): Boolean {
        val context = AppContextHolder.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
        return info.metaData?.getBoolean("AUDIO_MUTED", false) ?: false
    }

    /** Whether the build is the alternate channel's (ALT_CHANNEL meta-data). */
    @JvmStatic
    fun isAltChannel(): Boolean {
        val context = AppContextHolder.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
        return info.metaData?.getBoolean("ALT_CHANNEL", false) ?: false
    }
}
