package com.duowan.makefriends.home.imsession

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** The sessions I opened that got no reply yet, in the session list. */
class UnReplySessionListActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val list = HomeSessionListFragment().apply { arguments = Bundle().apply { putBoolean(HomeSessionListFragment.ARG_NO_REPLY, true) } }
            fragmentManager.beginTransaction().add(android.R.id.content, list).commit()
        }
    }
}
