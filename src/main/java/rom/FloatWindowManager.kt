package rom

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The system's draw-over-other-apps permission that floating windows need. */
class FloatWindowManager private constructor() {
    companion object {
        private val INSTANCE = FloatWindowManager()

        @JvmStatic
        fun getInstance(): FloatWindowManager = INSTANCE
    }

    fun checkPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Opens the system page where the user grants it to this app. */
    fun applyPermission(context: Context) {
        context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
