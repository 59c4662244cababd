package com.duowan.makefriends.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.me.tab.MeMenuPage
import com.duowan.xunyou.R

/** The main screen's "me" tab; its menu rows are a MeTabPage (MeMenuPage). */
class MeFragment : Fragment() {
    /** The recharge row's title; its tag holds the menu's title text. */
    var rechargeTitleView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_me, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MeMenuPage(this).onViewCreated(view, savedInstanceState)
    }

    fun updateRechargeTitle() {
        rechargeTitleView?.let { it.text = it.tag as? String }
    }

    /** MeMenuUtil hands over the VIP row it built; the tab keeps nothing of it. */
    fun setVipMenuView(view: View) {}
}
