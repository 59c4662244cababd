/*
 * The screen is picked by the "kind" extra that intent() puts in. For the gift kind it registers
 * with ServiceLocator so queryRecvProps hears the server's answer, draws the stored rows at once,
 * then sends the query. Each answer is saved into the exchange-gift repository on a background
 * thread, and the first page is read back and drawn on the UI thread.
 */
package com.duowan.makefriends.exchange

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.core.service.ServiceLocator
import app.file.storage.TimeFormatter
import app.msg.repository.RepositoryManager
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.provider.gift.GiftNotification
import com.duowan.makefriends.common.provider.gift.data.ExchangeGiftInfo
import com.duowan.makefriends.common.provider.gift.data.PropsUsedInfo
import com.duowan.makefriends.common.provider.gift.data.TQueryExchangeGiftListResult
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.makefriends.gift.GiftModel
import com.duowan.makefriends.model.gift.request.IGiftProto

/**
 * The exchange screens (diamonds, gifts, the month's exchange record) in their plainest form: the
 * title. The gift exchange lists the gifts received (the sender and the time), newest first: the
 * stored records at once, then again with the server's records kept among them.
 */
class ExchangeActivity : Activity(), GiftNotification.QueryRecvPropsCallback {
    companion object {
        const val KIND_DIAMOND = "diamond"
        const val KIND_GIFT = "gift"
        const val KIND_MONTH_RECORD = "monthRecord"
        private val TITLES = mapOf(KIND_DIAMOND to "钻石兑换", KIND_GIFT to "礼物兑换", KIND_MONTH_RECORD to "兑换记录")
        private const val PAGE = 20

        fun intent(context: Context, kind: String): Intent {
            val intent = Intent(context, ExchangeActivity::class.java).putExtra("kind", kind)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK; an application context gets the flag, an activity context
            // does not.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    private lateinit var content: TextView
    private val records get() = (ServiceLocator.get(IImRepository::class.java) as RepositoryManager).exchangeGiftRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown kind gives an empty title and no list.
        val title = TITLES[intent.getStringExtra("kind")] ?: ""
        setTitle(title)
        content = TextView(this).apply { text = title }
        setContentView(content)
        if (intent.getStringExtra("kind") == KIND_GIFT) {
            // Registration comes before the query so that the answer finds this screen as a
            // receiver.
            ServiceLocator.register(this)
            showReceived()
            ServiceLocator.get(IGiftProto::class.java).queryRecvProps(GiftModel.USED_CHANNEL, 0L, "")
        }
    }

    override fun onDestroy() {
        ServiceLocator.unregister(this)
        super.onDestroy()
    }

    override fun queryRecvProps(result: TQueryExchangeGiftListResult, hasMore: Boolean, list: List<PropsUsedInfo>) {
        BackgroundExecutor.execute {
            // Each received prop becomes a record marked received, with the sender uid and the
            // time of use, before the list is read again.
            records.saveExchangeInfos(list.map { ExchangeGiftInfo().apply { isRecved = true; uid = it.uid; usedTime = it.time } })
            showReceived()
        }
    }

    private fun showReceived() = BackgroundExecutor.execute {
        // Only the first PAGE (20) records are read; a null page counts as empty, so with no
        // records only the title is shown.
        val rows = records.getRecvInfoByPage(0, PAGE).orEmpty().map { "${it.uid}  ${TimeFormatter.format(it.usedTime)}" }
        // The text view is touched only on the UI thread; title is the activity title set in
        // onCreate.
        runOnUiThread { content.text = (listOf(title) + rows).joinToString("\n") }
    }
}
