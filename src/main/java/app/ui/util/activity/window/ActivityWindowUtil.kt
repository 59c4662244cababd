package app.ui.util.activity.window

import android.app.Activity
import lib.base.core.util.system.StatusBarHelper

/** Window settings that a dialog shown over an activity puts back when it resumes. */
object ActivityWindowUtil {
    @JvmStatic
    fun applyOnResume(activity: Activity) {
        StatusBarHelper.applyStatusBar(activity)
    }
}
