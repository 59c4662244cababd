package com.duowan.makefriends.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.base.core.main.widget.TagOldAdapter

/** A row of tags, one view per item of its adapter, in order. */
class TagLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var adapter: TagOldAdapter? = null
        set(value) {
            field?.onChanged = null
            field = value
            value?.onChanged = { show() }
            show()
        }

    private fun show() {
        removeAllViews()
        adapter?.items?.forEach { addView(it.createView(context)) }
    }
}
