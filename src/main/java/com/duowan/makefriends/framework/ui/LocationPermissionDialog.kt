/*
 * Both showDialog forms lead into show: the first passes no tips, the second pairs the title with
 * the content. The show report goes out before the explain dialog opens, the click report only on
 * allow, and call receives each answer.
 */
package com.duowan.makefriends.framework.ui

import android.Manifest
import android.app.Activity
import app.base.kit.core.model.Pair2
import com.duowan.makefriends.framework.util.PermissionHelper
import com.duowan.makefriends.framework.util.showPermissionExplainDialog

/** Explains why location is needed before the system asks; reports its showing and the allow tap. */
class LocationPermissionDialog(private val activity: Activity) {
    fun showDialog(call: (Boolean) -> Unit) = show(null, call)

    fun showDialog(title: String?, content: String?, call: (Boolean) -> Unit) = show(Pair2(title, content), call)

    private fun show(tips: Pair2<String?, String?>?, call: (Boolean) -> Unit) {
        // The reporter may be unset; then nothing is reported, and the dialog still shows.
        PermissionHelper.reporter?.reportLocationPopShow()
        showPermissionExplainDialog(activity, { allowed ->
            if (allowed) {
                PermissionHelper.reporter?.reportLocationPopClick()
            }
            call(allowed)
        }, tips, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
