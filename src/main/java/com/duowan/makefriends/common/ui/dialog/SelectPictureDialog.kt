/*
 * Shows a full-screen dialog for choosing between two picture sources and reports the choice as an
 * int: 0 for the gallery view and 1 for the camera view. It closes after either choice. The from
 * argument only changes the title area: FROM_PERSONAL_BACKGROUND shows a fixed title, and any
 * other value hides the title and restyles the gallery view's background. Tapping the backdrop or
 * the cancel view closes the dialog without a callback.
 */
package com.duowan.makefriends.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.duowan.xunyou.R

class SelectPictureDialog(from: Int, context: Context, transparent: Boolean, callback: (source: Int) -> Unit) : Dialog(context, 2131952499) {
    companion object {
        const val FROM_PERSONAL_BACKGROUND = 1
    }

    init {
        window?.apply {
            setBackgroundDrawableResource(2131100352)
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        setContentView(2131558607)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Only an exact match with 1 shows the title; for example, from = 0 takes the else branch.
        if (from == FROM_PERSONAL_BACKGROUND) {
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "更换封面背景"
        } else {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            findViewById<TextView>(R.id.from_gallery).setBackgroundResource(2131231528)
        }

        if (transparent) {
            findViewById<View>(R.id.select_picture_layout).background = null
        }
        findViewById<View>(R.id.select_picture_layout).setOnClickListener { dismiss() }
        findViewById<View>(R.id.from_gallery).setOnClickListener {
            callback(0)
            dismiss()
        }
        findViewById<View>(R.id.from_camera).setOnClickListener { 
            callback(1)
            dismiss()
        }
        findViewById<View>(R.id.select_picture_cancel).setOnClickListener { dismiss() }
    }

}
