package lib.base.core.util.system

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Status bar styling shared by the screens and their dialogs: transparent, dark icons, content under it. */
object StatusBarHelper {
    @JvmStatic
    fun applyStatusBar(activity: Activity) {
        val window = activity.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
