package com.duowan.makefriends.common.input

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.duowan.makefriends.framework.ui.widget.PointImageView
import com.duowan.xunyou.R

/** The chat input bar's row of function items under the text field. */
class IMInputPanelBottom {
    companion object {
        /** Fills the container with one cell per item; a tap runs the item. */
        fun show(activity: Activity, containerId: Int, items: List<BaseInputFragment.FunctionItem>) {
            val container = activity.findViewById<ViewGroup>(containerId) ?: return
            container.removeAllViews()
            val row = LinearLayout(activity)
            for (item in items) {
                val cell = LayoutInflater.from(activity).inflate(R.layout.list_item_input_function, row, false)
                cell.findViewById<PointImageView>(R.id.iv_input_function_image).setImageResource(item.icon)
                cell.findViewById<TextView>(R.id.tv_input_function_title).text = item.text
                cell.setOnClickListener { item.run() }
                row.addView(cell)
            }
            container.addView(row)
        }
    }
}
