/*
 * Shows a full-screen dialog that lists strings. Tapping a row hands that row's string to the
 * callback and then closes the dialog. The constructor does all the setup: it configures the
 * window, inflates the layout, fills a ListView through an adapter and wires each dismiss path.
 * Tapping the backdrop or the cancel view closes the dialog without calling the callback.
 */
package com.duowan.makefriends.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ListView
import android.widget.TextView
import com.duowan.xunyou.R
import com.yy.androidlib.util.sdk.BaseAdapter

class SelectDialog2(context: Context, title: String? = null, list: List<String>, textColors: List<Int>? = null, transparent: Boolean = false, callback: (item: String) -> Unit) : Dialog(context, 2131952499) {

    init {
        window?.apply {
            setBackgroundDrawableResource(2131100352)
            // This must run before setContentView below, because requesting a window feature after
            // content is added throws.
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        setContentView(2131558605)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if (transparent) {
            findViewById<View>(R.id.select_picture_layout).background = null
        }
        findViewById<View>(R.id.select_picture_layout).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.tv_title)?.apply {
            this.text = title ?: ""
            // A blank title (null, empty or only spaces) hides the title view; a null title is
            // still set as empty text.
            if (title.isNullOrBlank()) {
                this.visibility = View.GONE
            }
        }
        findViewById<ListView>(R.id.from_gallery)?.apply {
            val adapter = object : BaseAdapter<String>() {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = convertView ?: LayoutInflater.from(parent.context).inflate(2131558606, null)
                    (view.findViewById<TextView>(R.id.from_camera)).let {
                        it.text = getItem(position)
                        // Colours pair with items by index, so rows past the end of the colour
                        // list get no setTextColor call; for example, three items with two colours
                        // leave row 2 untouched.
                        textColors?.let { list ->
                            if (list.size > position) {
                                it.setTextColor(list[position])
                            }
                        }
                    }
                    return view
                }
            }
            this.adapter = adapter
            // A null item is passed on as an empty string, and the callback runs before dismiss.
            setOnItemClickListener { parent, view, position, id ->
                callback(adapter.getItem(position) ?: "")
                dismiss()
            }

            adapter.setItems(list)

        }
        findViewById<View>(R.id.select_picture_cancel).setOnClickListener { dismiss() }
    }

}
