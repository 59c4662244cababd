package com.duowan.makefriends.exchange

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

/** The exchange screens (diamonds, gifts, the month's exchange record) in their plainest form: the title. */
class ExchangeActivity : Activity() {
    companion object {
        const val KIND_DIAMOND = "diamond"
        const val KIND_GIFT = "gift"
        const val KIND_MONTH_RECORD = "monthRecord"
        private val TITLES = mapOf(KIND_DIAMOND to "钻石兑换", KIND_GIFT to "礼物兑换", KIND_MONTH_RECORD to "兑换记录")

        fun intent(context: Context, kind: String): Intent {
            val intent = Intent(context, ExchangeActivity::class.java).putExtra("kind", kind)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TITLES[intent.getStringExtra("kind")] ?: ""
        setTitle(title)
        setContentView(TextView(this).apply { text = title })
    }
}
