/*
 * Shows the recent visitors in a scrolling column that is rebuilt from scratch on each value of
 * the recent-visitors LiveData. After the observer is attached, a fresh list is requested, so any
 * value already held is shown first and then replaced by the answer.
 */
package com.duowan.makefriends.home.visitor

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.util.Navigator
import com.duowan.xunyou.R

/** The signed-in user's recent visitors, newest first; a tap opens the visitor's page. */
class RecentVisitorListActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; id = R.id.recent_visitor_list }
        setContentView(ScrollView(this).apply { addView(list) })
        val personal = ServiceLocator.get(IPersonal::class.java)
        personal.recentVisitors.observe(this) { visitors ->
            list.removeAllViews()
            visitors.visitors.forEach { user ->
                list.addView(TextView(this).apply {
                    // A visitor without a nickname is shown by uid.
                    text = user.nickname ?: user.uid.toString()
                    setPadding(32, 24, 32, 24)
                    setOnClickListener { Navigator.openProfile(this@RecentVisitorListActivity, user.uid) }
                })
            }
        }
        // Each opening of the screen asks again; the answer arrives through the observer above.
        personal.queryRecentVisitors()
    }
}
