package com.duowan.makefriends.im.quickreply

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.core.lib.im.quickreply.data.bean.QuickReplyItem
import com.duowan.xunyou.R

/**
 * Shows one quick reply: its text (a voice reply its remark, playing or not) in the content area,
 * its review state, and a delete button that a long press opens and close hides. Unless expanding
 * is on, long text is cut to two lines.
 */
class QuickReplyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val content = FrameLayout(context).apply { id = R.id.fl_content }
    private val text = TextView(context).apply { id = R.id.tv_quick_reply_text }
    val tvStatus: TextView? = TextView(context).apply { id = R.id.tv_quick_reply_status; visibility = View.GONE }
    private val delete = TextView(context).apply {
        id = R.id.tv_quick_reply_delete
        setText(R.string.delete_common)
        visibility = View.GONE
    }

    init {
        orientation = HORIZONTAL
        content.addView(text)
        addView(content, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvStatus)
        addView(delete)
        setOnLongClickListener {
            delete.visibility = View.VISIBLE
            true
        }
    }

    /** showIndex puts the reply's place in the list (from 1) before its text. */
    fun setReply(item: QuickReplyItem, position: Int, showIndex: Boolean = false) {
        val shown = if (item.type == QuickReplyTextType.AUD.type) {
            item.remark + (if (item.isPlaying) " ▶" else "")
        } else {
            item.content
        }
        text.text = if (showIndex) "${position + 1}. $shown" else shown
    }

    fun setExpendEnable(enable: Boolean) {
        text.maxLines = if (enable) Int.MAX_VALUE else 2
        text.ellipsize = if (enable) null else TextUtils.TruncateAt.END
    }

    /** Hides the delete button. */
    fun close() {
        delete.visibility = View.GONE
    }

    fun setDeleteClickListener(listener: () -> Unit) {
        delete.setOnClickListener { listener() }
    }

    /** A tap on the content area or elsewhere on the row; the listener gets the view tapped. */
    fun setItemClickListener(listener: (View) -> Unit) {
        content.setOnClickListener(listener)
        setOnClickListener(listener)
    }
}
