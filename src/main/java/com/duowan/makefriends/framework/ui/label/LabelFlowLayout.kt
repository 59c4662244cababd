package com.duowan.makefriends.framework.ui.label

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A FlowLayout filled from a LabelAdapter, telling a listener which label was tapped. */
class LabelFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {
    private var listener: OnLabelClickListener? = null

    fun interface OnLabelClickListener {
        /** view tapped at position of parent; true when handled. */
        fun onLabelClick(view: View, position: Int, parent: FlowLayout, item: Any?): Boolean
    }

    fun setOnLabelClickListener(listener: OnLabelClickListener?) {
        this.listener = listener
    }

    fun setAdapter(adapter: LabelAdapter<*>) {
        removeAllViews()
        for (i in 0 until adapter.count) {
            @Suppress("UNCHECKED_CAST")
            val a = adapter as LabelAdapter<Any?>
            val view = a.getView(this, i, a.getItem(i))
            view.setOnClickListener { listener?.onLabelClick(it, i, this, a.getItem(i)) }
            addView(view)
        }
    }
}
