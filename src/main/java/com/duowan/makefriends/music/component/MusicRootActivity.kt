/*
 * Hosts the music screen: a ViewPager of MySongsFragment and HotSongsFragment with a tab strip,
 * plus add-song and back buttons. The page count is decided asynchronously from the appConfig boss
 * config: the roomHotMusicTab flag keeps or drops the hot-music page, and a failed read keeps
 * both. Because of this, the pager has no adapter until the request answers. MusicRootViewModel's
 * tabSwitchData can move the pager to the hot-music page, and leaving the screen stops online song
 * playback through IMusicPlayApi.
 */
package com.duowan.makefriends.music.component

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.common.provider.navigator.INavigatorApi
import com.duowan.makefriends.framework.rx.Consumer
import com.duowan.makefriends.framework.ui.tabstrip.PagerSlidingTabStrip
import com.duowan.makefriends.music.api.IMusicPlayApi
import com.duowan.makefriends.music.viewmodel.MusicRootViewModel
import com.duowan.xunyou.R
import app.core.service.ServiceLocator
import app.common.core.framework.util.json.JsonUtil
import app.base.core.framework.viewmodel.ViewModelHelper

class MusicRootActivity : AppCompatActivity() {
    private var viewModel: MusicRootViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_activity_root)
        // Applied right after setContentView; it only has an effect on API 23 and above.
        whiteStatusBarColor()
        viewModel = ViewModelHelper.getViewModel(this, MusicRootViewModel::class.java)

        // 从服务器读取配置决定 ViewPager 是否显示"热门音乐" tab
        ServiceLocator.get(IBossConfig::class.java)
            .getXhAppConfig<JSONObject>("appConfig", JSONObject::class.java, null)
            .subscribe(
                { result ->
                    val hotMusicEnabled = result?.data
                        ?.let { JsonUtil.getBoolean(it, "roomHotMusicTab", true) } ?: true
                    // Count 2 shows both pages and 1 shows only MySongsFragment. A null result or
                    // null data counts as enabled, so only an explicit false from getBoolean drops
                    // the hot tab.
                    findViewById<ViewPager?>(R.id.vp_music)?.apply {
                        adapter = MusicPageAdapter(supportFragmentManager, if (hotMusicEnabled) 2 else 1)
                    }
                    findViewById<ViewPager?>(R.id.vp_music)?.let {
                        // The tab strip is bound only after the adapter is set, so it sees the
                        // final page count.
                        findViewById<PagerSlidingTabStrip?>(R.id.pst_music)?.setViewPager(it)
                    }
                    if (!hotMusicEnabled) {
                        // With a single tab the indicator is painted white.
                        findViewById<PagerSlidingTabStrip?>(R.id.pst_music)?.setIndicatorColor(Color.WHITE)
                    }
                },
                Consumer { _ ->
                    // 读取失败时保持默认（两个tab）
                    findViewById<ViewPager?>(R.id.vp_music)?.apply {
                        adapter = MusicPageAdapter(supportFragmentManager, 2)
                    }
                    findViewById<ViewPager?>(R.id.vp_music)?.let {
                        // The failure path binds the tab strip the same way as the success path
                        // but leaves the indicator color unchanged.
                        findViewById<PagerSlidingTabStrip?>(R.id.pst_music)?.setViewPager(it)
                    }
                }
            )

        findViewById<ImageView?>(R.id.iv_music_add_song)?.setOnClickListener {
            ServiceLocator.get(INavigatorApi::class.java).toLocalMusicAdd(this)
        }
        findViewById<ImageView?>(R.id.iv_music_back)?.setOnClickListener {
            finish()
        }

        viewModel?.tabSwitchData?.observe(this) { toHotMusic ->
            if (toHotMusic == true) {
                findViewById<ViewPager?>(R.id.vp_music)?.run {
                    // Index 1 is the hot-music page when two pages exist.
                    currentItem = 1
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // 退出页面时停止播放在线歌曲
        ServiceLocator.get(IMusicPlayApi::class.java).stopPlayOnlineSong()
    }

    fun whiteStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 23) {
            val window: Window = window
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.WHITE
            // The assignment below replaces any other system UI visibility flags already set on
            // the decor view.
            val decorView = window.decorView
            // light status bar: dark icons on the white background
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * FragmentPagerAdapter asks for pages by position within count, so with count 1 only position
     * 0 is ever requested.
     */
    class MusicPageAdapter(
        manager: FragmentManager,
        private val count: Int
    ) : FragmentPagerAdapter(manager) {

        override fun getCount(): Int = count

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Every position other than 0 yields HotSongsFragment.
                0 -> MySongsFragment()
                else -> HotSongsFragment()
            }
        }

        /**
         * Titles follow the same positions as getItem; any position beyond 1 gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence? = when (position) {
            0 -> "我的音乐"
            1 -> "热门音乐"
            else -> ""
        }
    }
}
