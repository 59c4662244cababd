package com.duowan.makefriends.framework.util

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import app.base.kit.core.model.Pair2

/**
 * Tells the user why [permission] is needed before the system asks: title and text from [tips],
 * else the permission's own tip. [call] gets true for the confirm button, false for cancel or back,
 * once. Shown on the main thread whichever thread calls.
 */
fun showPermissionExplainDialog(activity: Activity, call: (Boolean) -> Unit, tips: Pair2<String?, String?>?, permission: String) {
    Handler(Looper.getMainLooper()).post {
        if (activity.isFinishing) {
            call(false)
            return@post
        }
        var answered = false
        val answer = { allowed: Boolean ->
            if (!answered) {
                answered = true
                call(allowed)
            }
        }
        AlertDialog.Builder(activity)
            .setTitle(tips?.first ?: "权限申请")
            .setMessage(tips?.second ?: PermissionHelper.getPermissionTip(permission))
            .setPositiveButton("确定") { _, _ -> answer(true) }
            .setNegativeButton("取消") { _, _ -> answer(false) }
            .setOnCancelListener { answer(false) }
            .show()
    }
}
