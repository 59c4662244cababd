/*
 * Each call to show builds a new vertical list of text rows, one per title id in order. It shows
 * the list in a focusable pop-up placed x and y pixels from the window's top-left corner. A tap
 * closes the pop-up first, then calls onItem with this menu, the tapped id and its resolved
 * string.
 */
package com.duowan.makefriends.common.ui.widget

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** A pop-up list of titled entries shown at a screen point; a tap hands the entry's title id to onItem and closes it. */
class CustomMenu(private val activity: Activity, private val titleIds: List<Int>) {
    /**
     * Held only so dismiss can close the window; null before show and after dismiss.
     */
    private var popup: PopupWindow? = null

    fun show(x: Int, y: Int, onItem: (CustomMenu, Int?, String?) -> Unit) {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        for (id in titleIds) {
            val title = activity.getString(id)
            list.addView(TextView(activity).apply {
                text = title
                setPadding(40, 24, 40, 24)
                setOnClickListener {
                    dismiss()
                    onItem(this@CustomMenu, id, title)
                }
            })
        }
        popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
            it.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, x, y)
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
