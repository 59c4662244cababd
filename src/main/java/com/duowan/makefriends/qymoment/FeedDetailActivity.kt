package com.duowan.makefriends.qymoment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

/** A feed's page, opened on its id (extra feedId). */
class FeedDetailActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val feed = TextView(this)
        feed.text = intent.getLongExtra(EXTRA_ID, 0L).toString()
        setContentView(feed)
    }

    companion object {
        const val EXTRA_ID = "feedId"

        fun intent(context: Context, feedId: Long): Intent =
            Intent(context, FeedDetailActivity::class.java).putExtra(EXTRA_ID, feedId)
    }
}
