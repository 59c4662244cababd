/*
 * Lists the users of the today-fate card, one tappable text row per uid. The rows are rebuilt from
 * scratch each time the entrance LiveData delivers a card. The activity starts no query itself; it
 * shows the card the provider already holds or receives later.
 */
package com.duowan.makefriends.home.todayfate

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.service.ServiceLocator
import app.msg.helper.MsgUtil
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.home.recommendcard.api.IFakeRecommendEntrance
import com.duowan.xunyou.R

/** Today's matches: the users of the today-fate card; a tap opens the chat with one. */
class TodayFateActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; id = R.id.today_fate_list }
        setContentView(list)
        ServiceLocator.get(IFakeRecommendEntrance::class.java).getLiveEntrance().observe(this) { card ->
            list.removeAllViews()
            // A card with null userIds shows an empty list.
            card.userIds.orEmpty().forEach { uid ->
                list.addView(TextView(this).apply {
                    // Shows the cached nickname, or the uid as text; the row is not renamed if the
                    // profile arrives later.
                    text = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(uid)?.nickname ?: uid.toString()
                    setPadding(32, 24, 32, 24)
                    setOnClickListener { MsgUtil.openChat(this@TodayFateActivity, uid, null, null, false, false) }
                })
            }
        }
    }
}
