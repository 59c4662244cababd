package com.duowan.makefriends.main

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import app.room.RoomEnterParams
import com.duowan.makefriends.MakeFriendsActivity
import com.duowan.makefriends.common.provider.guide.IUserProtocol
import com.duowan.makefriends.common.provider.home.callback.ICloseOrOpenDelModelNotify
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.home.imsession.HomeSessionListFragment
import com.duowan.makefriends.main.fragment.HomeTabFragment
import com.duowan.makefriends.main.fragment.MeFragment
import com.duowan.makefriends.main.oldrooms.OldRoomsFragment
import com.duowan.makefriends.provider.ScheduleLocationReportHandler
import com.duowan.makefriends.sdkp.login.LoginApiCallback
import com.duowan.makefriends.update.AppUpdater
import com.duowan.xunyou.R

/**
 * The main screen after sign-in: a page per bottom tab, each made once; the first shows at start.
 * On arrival it checks for a privacy change and enters the room a splash ad was tapped for; a
 * kick-off shows its reason. Each resume with location open takes a location fix.
 */
class MainActivity : MakeFriendsActivity(), LoginApiCallback.LoginKickedOff {
    /** The bottom tabs in order: the title and the page. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.main_title to { HomeTabFragment() },
        R.string.main_tab_rooms to { OldRoomsFragment.newInstance() },
        R.string.main_tab_msg to { HomeSessionListFragment() },
        R.string.main_tab_me to { MeFragment() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ServiceLocator.register(this)
        lifecycle.addObserver(ScheduleLocationReportHandler())
        val bar = findViewById<LinearLayout>(R.id.main_tabs)
        tabs.forEachIndexed { index, (title, _) ->
            bar.addView(TextView(this).apply {
                setText(title)
                gravity = Gravity.CENTER
                setOnClickListener {
                    // A tap on the tab already shown takes its page back to the top.
                    val page = fragmentManager.findFragmentByTag(tabTag(index))
                    if (page is Callbacks.DoubleTapCallBack && !page.isHidden) page.onDoubleTapCallBack() else showTab(index)
                }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (savedInstanceState == null) {
            val transaction = fragmentManager.beginTransaction()
            tabs.forEachIndexed { index, (_, page) ->
                val fragment = page()
                transaction.add(R.id.main_root, fragment, tabTag(index))
                if (index != 0) transaction.hide(fragment)
            }
            transaction.commit()
            AppUpdater(this).helper.checkForUpdate(0)
            ServiceLocator.get(IUserProtocol::class.java).checkAndShowNewPrivacyDialog(this, false) {}
            getModel(MainModel::class.java).takeRoomIdFormSplashAD()?.let {
                ServiceLocator.get(IRoomProvider::class.java).enterRoom(this, RoomEnterParams(it.sid, it.ssid, ""))
            }
        }
    }

    override fun onLoginKickedOff(uid: Long, event: Int, msg: String) = ToastUtil.show(msg)

    override fun onDestroy() {
        ServiceLocator.unregister(this)
        super.onDestroy()
    }

    /** Shows the page of bottom tab index and hides the others; the message list leaves its delete mode. */
    fun showTab(index: Int) {
        ServiceLocator.callback(ICloseOrOpenDelModelNotify.CloseIfOpenNotify::class.java).closeIfOpen()
        val transaction = fragmentManager.beginTransaction()
        for (i in tabs.indices) {
            val fragment = fragmentManager.findFragmentByTag(tabTag(i)) ?: continue
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
    }

    private fun tabTag(index: Int) = "main_tab_$index"
}
