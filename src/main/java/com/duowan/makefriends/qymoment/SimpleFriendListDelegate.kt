package com.duowan.makefriends.qymoment

import android.os.Bundle
import android.view.View
import app.core.module.ui.activity.BaseActivity
import com.duowan.xunyou.R

/** The simple friend list screen. */
class SimpleFriendListDelegate : BaseActivity() {
    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        activity.setContentView(R.layout.xhqy_activity_simple_friend_list)
        activity.findViewById<View>(R.id.back_btn)?.setOnClickListener { activity.finish() }
    }
}
