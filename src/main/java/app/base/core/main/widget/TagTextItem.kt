package app.base.core.main.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import tagflow.common.model.TagItem

/** A tag that is its name as plain text. */
class TagTextItem(private val name: String?) : TagItem() {
    override fun createView(context: Context): View = TextView(context).also { it.text = name }
}
