package com.duowan.makefriends.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.core.framework.util.json.JsonUtil
import app.me.menu.MeMenuUtil
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.protocol.nano.XhApiSvc
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.xunyou.R

/**
 * The main screen's "me" tab: its menu rows. Until the server's menu list arrives the menu shows
 * the fallback rows.
 */
class MeFragment : Fragment() {
    /** The recharge row's title; its tag holds the menu's title text. */
    var rechargeTitleView: TextView? = null

    /** The VIP row, kept for the tab. */
    private var vipRow: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_me, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuLy = view.findViewById<LinearLayout>(R.id.me_menu_layout)
        MeMenuUtil.initMenu(emptyList(), menuLy, this)
        ProviderRpc.send("XhApiSvc", "getMenuList", emptyMap<String, Any>()) { reply ->
            val menus = JsonUtil.fromJson(reply, Array<XhApiSvc.MenuItem>::class.java)?.toList() ?: return@send
            BackgroundExecutor.getMainHandler().post { if (isAdded) MeMenuUtil.initMenu(menus, menuLy, this) }
        }
    }

    fun updateRechargeTitle() {
        rechargeTitleView?.let { it.text = it.tag as? String }
    }

    fun setVipMenuView(view: View) {
        vipRow = view
    }
}
