/*
 * Shows a topic page built entirely from its launch intent. intent() packs the id, name and colour
 * as extras, and onCreate reads the name and colour back into a single TextView that serves as the
 * whole content view.
 */
package com.duowan.makefriends.topic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

/** A topic's page: its name, in the topic's colour when it has one (extras id, name, color). */
class TopicDetailActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = TextView(this)
        name.text = intent.getStringExtra(EXTRA_NAME)
        // Color.parseColor throws on an empty, null or malformed string, so runCatching keeps the
        // default text colour in those cases.
        runCatching { name.setTextColor(Color.parseColor(intent.getStringExtra(EXTRA_COLOR))) }
        setContentView(name)
    }

    companion object {
        const val EXTRA_ID = "topicId"
        const val EXTRA_NAME = "topicName"
        const val EXTRA_COLOR = "color"

        fun intent(context: Context, topicId: Long, name: String, color: String): Intent =
            Intent(context, TopicDetailActivity::class.java).putExtra(EXTRA_ID, topicId)
                .putExtra(EXTRA_NAME, name).putExtra(EXTRA_COLOR, color)
    }
}
