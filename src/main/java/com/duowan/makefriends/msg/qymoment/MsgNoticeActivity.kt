/*
 * Shows one type of moment notice from the local notice table and keeps it in step with the
 * server. onCreate reads the type, drops expired notices and draws what is already stored. It then
 * asks the server for that type, and on the reply saves the converted notices and draws again.
 * Each draw reads the newest page from the table, rebuilds the row views and then marks that type
 * read.
 */
package com.duowan.makefriends.msg.qymoment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.core.service.ServiceLocator
import app.msg.repository.RepositoryManager
import calnelix.msgnotice.convert.convert
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.makefriends.common.provider.qymoment.data.MomentMessage
import com.duowan.makefriends.qymoment.FeedDetailActivity
import com.duowan.makefriends.qymoment.proto.XhMomentProtoQueue
import com.duowan.xunyou.R
import kotlinx.coroutines.launch

/**
 * The moment notices of one type (extra "page"): those the moment server sends are kept in the
 * user's notice table, which the screen shows newest first and then marks read; a tap on a notice
 * opens its moment.
 */
class MsgNoticeActivity : FragmentActivity() {
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.msg_activity_notice)
        findViewById<TextView>(R.id.back_btn).setOnClickListener { finish() }
        // Every query below uses this type; with no "page" extra it is 0.
        type = intent.getIntExtra("page", 0)
        notices().removeExpiredMessageAsync()
        showNotices()
        // The reply converts each server notice with this same type, so the saved rows land where
        // this screen reads.
        XhMomentProtoQueue.getInstance().getMomentMessageReq(type) { messages ->
            notices().saveMessageAsync(messages.map { it.convert(type) })
            showNotices()
        }
    }

    private fun notices() = (ServiceLocator.get(IImRepository::class.java) as RepositoryManager).momentMessageRepository

    /**
     * Runs in lifecycleScope, so a draw still waiting on the table is cancelled when the activity
     * is destroyed.
     */
    private fun showNotices() = lifecycleScope.launch {
        val list = notices().getMessageByPageAwait(type, 0, PAGE_SIZE).orEmpty()
        val rows = findViewById<LinearLayout>(R.id.notice_list)
        // Clearing first keeps a second draw, such as the one after the server reply, from
        // doubling the rows.
        rows.removeAllViews()
        list.forEach { rows.addView(row(it)) }
        notices().updateMessageReadByTypeAsync(type)
    }

    private fun row(notice: MomentMessage) = TextView(this).apply {
        // When the user info cache has no nickname the uid is shown as text, e.g. 12345 shows as
        // "12345".
        val name = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(notice.fromUid)?.nickname ?: notice.fromUid.toString()
        text = getString(if (notice.isReplay) R.string.notice_reply else R.string.notice_comment, name, notice.momentContent.orEmpty())
        setPadding(48, 36, 48, 36)
        setOnClickListener { startActivity(FeedDetailActivity.intent(context, notice)) }
    }

    private companion object {
        const val PAGE_SIZE = 50L
    }
}
