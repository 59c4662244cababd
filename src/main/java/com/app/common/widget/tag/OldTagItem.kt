package com.app.common.widget.tag

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.image.ImageLoader
import tagflow.common.model.TagItem

/** A room tag: an icon loaded from its url, or a text on a background of its colour. */
class OldTagItem private constructor(private val icon: String?, private val text: String?, private val color: Int) : TagItem() {
    constructor(icon: String) : this(icon, null, 0)

    constructor(text: String, color: Int) : this(null, text, color)

    override fun createView(context: Context): View = if (icon != null) {
        ImageView(context).also { ImageLoader.with(context).load(icon).into(it) }
    } else {
        TextView(context).also {
            it.text = text
            it.setBackgroundColor(color)
        }
    }
}
