package com.duowan.makefriends.im.quickreply

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import app.core.lib.im.quickreply.data.bean.QuickReplyItem

/** Shows one quick reply's text; unless expanding is on, long text is cut to two lines. */
class QuickReplyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    /** showIndex puts the reply's place in the list (from 1) before its text. */
    fun setReply(item: QuickReplyItem, position: Int, showIndex: Boolean) {
        text = if (showIndex) "${position + 1}. ${item.content}" else item.content
    }

    fun setExpendEnable(enable: Boolean) {
        maxLines = if (enable) Int.MAX_VALUE else 2
        ellipsize = if (enable) null else TextUtils.TruncateAt.END
    }
}
