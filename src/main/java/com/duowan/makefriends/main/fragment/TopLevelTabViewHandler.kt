/*
 * Builds the home screen's top tab row from a server-sent list of tab type codes. loadTabs fetches
 * that list off the main thread, then on the main thread refills the parallel title and fragment
 * lists, records each known type's page position, rebinds the ViewPager adapter and restores the
 * tab saved in MainPref. The four position fields tie type codes to pages, and onTabChanged,
 * switchToTab and the filter button all compare pager positions against them. An inner tab for the
 * play-with page is held in innerTabId until a play-with fragment exists to receive it.
 */
package com.duowan.makefriends.main.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.viewpager.widget.ViewPager
import com.duowan.makefriends.common.protocol.nano.XhFriendSquare
import com.duowan.makefriends.common.provider.home.IHome
import com.duowan.makefriends.common.provider.home.PageView
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.web.IWeb
import com.duowan.makefriends.common.ui.BaseFragment
import app.context.AppContextHolder
import com.duowan.makefriends.framework.ui.tabstrip.PagerSlidingTabStrip
import com.duowan.makefriends.home.main.friend.FriendBroadcastFragment
import com.duowan.makefriends.home.main.friend.NearbyFragment
import com.duowan.makefriends.home.statis.HomeStatis
import com.duowan.makefriends.main.module.party.PartyFragment
import com.duowan.makefriends.main.module.party.PartySexSelectWindow
import com.duowan.makefriends.main.pref.MainPref
import com.duowan.makefriends.main.proto.FtsFriendSquareProtoQueue
import com.duowan.makefriends.playwith.PlayWithSexFilterDialog
import com.duowan.makefriends.playwith.fragment.PlayWithListFragment
import com.duowan.xunyou.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.telrira.lib.lifecycleContext
import app.core.service.ServiceLocator
import base.core.app.service.lifecycle.ViewScopeUtils
import base.core.app.home.tab.TabJumpState
import app.feedback.CommonUtils
import app.common.core.feedback.pref.PrefLocator
import base.core.app.utils.rpc.describe
import base.log.Logger

/**
 * 主页顶部 Tab 逻辑处理器。
 *
 * 负责：
 * 1. 请求 tab 列表（根据 tabList 动态创建 Tab）
 * 2. 管理 ViewPager + PagerSlidingTabStrip 联动
 * 3. Tab 切换监听
 * 4. 跳转状态处理（switchToTab）
 *
 * 支持的 Tab 类型：
 * - TAB_TYPE_BROADCAST (1): 广播（FriendBroadcastFragment）
 * - TAB_TYPE_NEARBY (2): 附近（NearbyFragment）
 * - TAB_TYPE_ROOM (3): 下单（PlayWithListFragment）
 * - TAB_TYPE_PARTNER (4): 派对（PartyFragment）
 */
class TopLevelTabViewHandler(private val rootView: View, val fragment: Fragment) {

    // Tab 位置索引
    private var nearbyTabPosition = TAB_POSITION_INVALID
    /**
     * Each position stays TAB_POSITION_INVALID (-1) until a load places that type in the list, so
     * a missing tab's -1 matches no page index.
     */
    private var playWithTabPosition = TAB_POSITION_INVALID
    private var broadcastTabPosition = TAB_POSITION_INVALID
    private var partyTabPosition = TAB_POSITION_INVALID

    /**
     * tabTitles and tabFragments are parallel: index i in both is page i. The adapter takes its
     * count from tabTitles and its pages from tabFragments, so the two lists must always be filled
     * together.
     */
    val tabTitles = mutableListOf<String>()
    val tabFragments = mutableListOf<Fragment>()

    private var skeletonView: View? = null
    private var topLevelTabLayout: PagerSlidingTabStrip? = null
    private var topLevelViewPager: ViewPager? = null

    private var ivRule: View? = null
    private var ivFilter: View? = null
    private var refreshLayout: View? = null

    private var pagerAdapter: FragmentPagerAdapter? = null

    init {
        // 初始化视图
        skeletonView = rootView.findViewById(R.id.layout_skeleton)
        topLevelTabLayout = rootView.findViewById(R.id.top_level_tab_layout)
        topLevelViewPager = rootView.findViewById(R.id.vp_top_level)
        ivRule = rootView.findViewById(R.id.iv_rule)
        ivFilter = rootView.findViewById(R.id.iv_filter)
        refreshLayout = rootView.findViewById(R.id.refresh_layout)

        // 刷新按钮
        val btnRefresh = rootView.findViewById<View>(R.id.refresh_btn)
        // Retrying calls loadTabs, which clears and rebuilds every page rather than appending to
        // the existing ones.
        btnRefresh.setOnClickListener { loadTabs() }

        // 帮助按钮
        ivRule?.setOnClickListener { view ->
            ServiceLocator.get(IWeb::class.java)
                .navigateWeb(view.context, ServiceLocator.get(IHome::class.java).makeFriendHelpUrl, R.string.main_tab_friend_make_friend_help)
        }

        // 筛选按钮（根据 Tab 类型显示不同筛选弹窗）
        ivFilter?.setOnClickListener {
            // Picks the popup from the page shown now. On the broadcast and nearby pages the click
            // does nothing, and onTabChanged hides the button there.
            if (topLevelViewPager?.currentItem == playWithTabPosition) {
                // 下单 Tab → 性别筛选弹窗
                fragment.activity?.let { activity ->
                    val sexSelectWindow = PlayWithSexFilterDialog(activity)
                    // The drop-down is shifted left by the px257dp dimension and down by px12dp,
                    // measured from the filter button.
                    sexSelectWindow.showAsDropDown(
                        ivFilter,
                        -AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.px257dp),
                        AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.px12dp),
                    )
                }
            } else if (topLevelViewPager?.currentItem == partyTabPosition) {
                // 派对 Tab → 性别筛选弹窗
                fragment.activity?.let { activity ->
                    val partyFilterWindow = PartySexSelectWindow(activity)
                    partyFilterWindow.showAsDropDown(
                        ivFilter,
                        -AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.px257dp),
                        AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.px12dp),
                    )
                }
            }
        }

        // PagerAdapter
        pagerAdapter = object : FragmentPagerAdapter(fragment.childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // The page count comes from tabTitles, so it is 0 before the first load finishes or
            // after a failed one.
            override fun getCount(): Int = tabTitles.size

            // Returns the instance already stored in the list instead of creating a new one.
            override fun getItem(position: Int): Fragment = tabFragments[position]

            override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

            // FragmentPagerAdapter tags each fragment by its item ID. Using the instance hash
            // means fragments created by a reload get new IDs, so the fragment manager does not
            // hand back an old fragment that sat at the same position.
            override fun getItemId(position: Int): Long {
                return tabFragments[position].hashCode().toLong()
            }
        }

        // Four offscreen pages on each side covers every supported tab type, so switching tabs
        // keeps all pages attached.
        topLevelViewPager?.offscreenPageLimit = 4
        topLevelTabLayout?.setOnPageChangeListener(object : PagerSlidingTabStrip.SlidingTabListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(oldPosition: Int, newPosition: Int) {
                onTabChanged(newPosition)
            }
        })

        // 请求 tab 列表
        loadTabs()
    }

    /**
     * 跳转到指定 Tab。
     *
     * @param innerTabId 下单 Tab 内的子 Tab，交给 PlayWithListFragment 切换
     */
    fun switchToTab(outerTabId: Int, innerTabId: Int) {
        Logger.info(TAG, "toTab $outerTabId $innerTabId ${TabJumpState.isPending()}")
        // The pending jump flag is used up here, so a page-view report is sent once per jump. The
        // partner type sends no report.
        if (TabJumpState.isPending()) {
            TabJumpState.setPending(false)
            if (outerTabId == TAB_TYPE_NEARBY) {
                HomeStatis.getInstance().homeReport.report(PageView.SOURCE_208.source)
            } else if (outerTabId == TAB_TYPE_BROADCAST) {
                HomeStatis.getInstance().homeReport.report(PageView.SOURCE_209.source)
            } else if (outerTabId == TAB_TYPE_ROOM) {
                HomeStatis.getInstance().homeReport.report(PageView.SOURCE_210.source)
            }
        }
        // 保存内部子 Tab
        this.innerTabId = innerTabId
        // The requested type is saved even when that tab is not built yet, so the next loadTabs
        // restores it.
        PrefLocator.get(MainPref::class.java).setLastHomeFriendTab(outerTabId)
        // A position of -1 (tabs not loaded, or type absent) skips the switch. innerTabId then
        // stays stored and is passed on by the next loadTabs, as is the case for the nearby and
        // broadcast branches too.
        if (outerTabId == TAB_TYPE_NEARBY && nearbyTabPosition >= 0) {
            topLevelViewPager?.setCurrentItem(nearbyTabPosition)
        } else if (outerTabId == TAB_TYPE_BROADCAST && broadcastTabPosition >= 0) {
            topLevelViewPager?.setCurrentItem(broadcastTabPosition)
        } else if (outerTabId == TAB_TYPE_ROOM && playWithTabPosition >= 0) {
            topLevelViewPager?.setCurrentItem(playWithTabPosition)
            // 已切换到对应 Tab → 清除内部 Tab 缓存，由 PlayWithListFragment 的 selectInnerTab 处理
            this.innerTabId = -1
            // 子 tab 跳转：如果是 PlayWithListFragment 则通知切换
            val playWithFragment = tabFragments[playWithTabPosition] as? PlayWithListFragment
            playWithFragment?.selectInnerTab(innerTabId)
        }
    }

    /**
     * 处理 Tab 切换事件。
     */
    private fun onTabChanged(position: Int) {
        // Saves the shown type as the last tab, shows the help icon only on broadcast and the
        // filter only on play-with and party, and reports a click code. That code differs from the
        // type code for broadcast (2 vs 1) and nearby (1 vs 2).
        if (position == broadcastTabPosition) {
            PrefLocator.get(MainPref::class.java).setLastHomeFriendTab(TAB_TYPE_BROADCAST)
            ivRule?.visibility = View.VISIBLE
            ivFilter?.visibility = View.GONE
            HomeStatis.getInstance().homeReport.friendsPageClick(2)
        } else if (position == nearbyTabPosition) {
            PrefLocator.get(MainPref::class.java).setLastHomeFriendTab(TAB_TYPE_NEARBY)
            ivRule?.visibility = View.GONE
            ivFilter?.visibility = View.GONE
            HomeStatis.getInstance().homeReport.friendsPageClick(1)
        } else if (position == playWithTabPosition) {
            PrefLocator.get(MainPref::class.java).setLastHomeFriendTab(TAB_TYPE_ROOM)
            ivRule?.visibility = View.GONE
            ivFilter?.visibility = View.VISIBLE
            HomeStatis.getInstance().homeReport.friendsPageClick(3)
        } else if (position == partyTabPosition) {
            PrefLocator.get(MainPref::class.java).setLastHomeFriendTab(TAB_TYPE_PARTNER)
            ivRule?.visibility = View.GONE
            ivFilter?.visibility = View.VISIBLE
            HomeStatis.getInstance().homeReport.friendsPageClick(4)
        }
    }

    /**
     * 恢复当前 Fragment。
     */
    fun resumeCurrentFragment() {
        // With no pager the index defaults to 0. The count check keeps getItem from indexing an
        // empty list before tabs load, and only BaseFragment pages receive onTabResume.
        pagerAdapter?.let {
            val currentItem = topLevelViewPager?.currentItem ?: 0
            if (currentItem < (pagerAdapter?.count ?: 0)) {
                val fragment = it.getItem(currentItem)
                (fragment as? BaseFragment)?.onTabResume()
            }
        }
    }

    /**
     * 暂停当前 Fragment。
     */
    fun pauseCurrentFragment() {
        pagerAdapter?.let {
            val currentItem = topLevelViewPager?.currentItem ?: 0
            // Same guard as resumeCurrentFragment: nothing happens while the page list is empty.
            if (currentItem < (pagerAdapter?.count ?: 0)) {
                val fragment = it.getItem(currentItem)
                (fragment as? BaseFragment)?.onTabPause()
            }
        }
    }

    /**
     * 更新 Tab 文字大小。
     *
     * @param isTopVisible 是否顶部可见
     */
    fun updateTabTextSize(isTopVisible: Boolean) {
        // Pressed and normal text share one size: 16sp while the top is visible, 20sp otherwise.
        if (isTopVisible) {
            topLevelTabLayout?.setPressTextSize(CommonUtils.spToPx(fragment.context, 16f))
            topLevelTabLayout?.setTextSize(CommonUtils.spToPx(fragment.context, 16f))
        } else {
            topLevelTabLayout?.setPressTextSize(CommonUtils.spToPx(fragment.context, 20f))
            topLevelTabLayout?.setTextSize(CommonUtils.spToPx(fragment.context, 20f))
        }
    }

    /**
     * 移除所有 Fragment。
     */
    fun removeAllFragments() {
        // Removes every tab fragment in one transaction. commitAllowingStateLoss lets this run
        // after state is saved, and any exception is swallowed. tabTitles and tabFragments are not
        // cleared here.
        try {
            val transaction = fragment.childFragmentManager.beginTransaction()
            for (each in tabFragments) {
                transaction.remove(each)
            }
            transaction.commitAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    /**
     * -1 means no pending inner tab. Values of 0 or more wait for a PlayWithListFragment to apply
     * them.
     */
    private var innerTabId = -1
    /**
     * Fixed value passed to each NearbyFragment as its "curPage" argument.
     */
    val currentPage = 1

    /**
     * 请求 Tab 列表并创建对应 Fragment。
     *
     * 通过 FtsFriendSquareProtoQueue 的 makeFriendTabReq 请求服务器获取 tabList，
     * 对每个 tabId 创建对应 Fragment 加入 ViewPager。
     */
    private fun loadTabs() {
        // The skeleton is shown before the scope check, so if no scope is found it stays visible
        // and no request is made.
        skeletonView?.setVisibility(View.VISIBLE)

        // The scope is found from the root view. As a LifecycleCoroutineScope it cancels the
        // request when its lifecycle is destroyed, so no view update runs after that.
        val lifecycleOwner: LifecycleCoroutineScope? = ViewScopeUtils.findScope(rootView)
        if (lifecycleOwner == null) {
            return
        }

        // 在 IO 线程请求，结果切回主线程处理
        lifecycleOwner.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {
            // 构造 makeFriendTab 请求
            val req = XhFriendSquare.GetMakeFriendTabReq().apply {
                // The request carries whether the logged-in user counts as new.
                setXhNewUser(ServiceLocator.get(ILogin::class.java).isXhNewUser)
            }

            // 发送请求
            val refs = FtsFriendSquareProtoQueue.getInstance().makeFriendTabReq
            // If the response has no data, the tab list, text map and status are all null, and the
            // main-thread block shows the retry layout.
            val refsResp = refs.send(req)
            val originData = refsResp.data
            val respTab = originData?.tabList
            val textMap: Array<XhFriendSquare.GetMakeFriendTabRes.TextMapEntry>? = originData?.textMap
            val status = originData?.status
            Logger.info(TAG, "${refsResp.code.describe()} ${refsResp.code.describe()} ${respTab?.size} $status")

            // Views and the adapter's lists are changed only on the main thread. The request
            // itself ran on the IO dispatcher.
            withContext(Dispatchers.Main) {
                skeletonView?.visibility = View.GONE
                // A null or empty tab list shows the retry layout.
                if (respTab != null && respTab.isNotEmpty()) {
                    refreshLayout?.visibility = View.GONE
                    topLevelTabLayout?.visibility = View.VISIBLE
                    topLevelViewPager?.visibility = View.VISIBLE
                }

                // The lists are cleared even when the load fails, so a failed retry leaves an
                // empty pager behind the retry layout.
                tabTitles.clear()
                tabFragments.clear()

                if (respTab == null || respTab.isEmpty()) {
                    refreshLayout?.visibility = View.VISIBLE
                }

                // Positions of a previous load are dropped, and unknown tab types are skipped, so
                // each index below is the page's position in the refilled lists.
                nearbyTabPosition = TAB_POSITION_INVALID
                playWithTabPosition = TAB_POSITION_INVALID
                broadcastTabPosition = TAB_POSITION_INVALID
                partyTabPosition = TAB_POSITION_INVALID
                // 动态创建 Fragment
                respTab?.filter { it in TAB_TYPE_BROADCAST..TAB_TYPE_PARTNER }?.forEachIndexed { index, tabType ->
                    when (tabType) {
                        TAB_TYPE_NEARBY -> { // 附近
                            nearbyTabPosition = index
                            // The title comes from the textMap entry whose key equals the type
                            // code. If there is no entry or no map, the built-in default title is
                            // used.
                            val title = textMap?.find { it.key == tabType }?.value ?: "推荐"
                            tabTitles.add(index, title)
                            tabFragments.add(index, NearbyFragment().apply {
                                arguments = Bundle().apply {
                                    putInt("curPage", currentPage)
                                }
                            })
                        }
                        TAB_TYPE_BROADCAST -> { // 广播（FriendBroadcastFragment）
                            broadcastTabPosition = index
                            val title = textMap?.find { it.key == tabType }?.value ?: "广播"
                            tabTitles.add(index, title)
                            tabFragments.add(index, FriendBroadcastFragment())
                        }
                        TAB_TYPE_ROOM -> { // 下单
                            playWithTabPosition = index
                            val title = textMap?.find { it.key == tabType }?.value ?: "下单"
                            tabTitles.add(index, title)
                            // Passes the pending innerTabId into the new fragment's factory, so a
                            // jump requested before loading reaches it.
                            tabFragments.add(index, PlayWithListFragment.newInstance(innerTabId, 1, 1))
                        }
                        TAB_TYPE_PARTNER -> { // 派对
                            partyTabPosition = index
                            val title = textMap?.find { it.key == tabType }?.value ?: "派对"
                            tabTitles.add(index, title)
                            tabFragments.add(index, PartyFragment())
                        }
                    }
                }

                // 设置 ViewPager
                topLevelViewPager?.adapter = null
                topLevelViewPager?.adapter = pagerAdapter

                // 恢复上次选中的 tab
                val lastTab = PrefLocator.get(MainPref::class.java).getLastHomeFriendTab()
                // The saved type maps to its new position. If that type was not loaded, -1 is
                // passed, which ViewPager clamps to the first page.
                val tabIndex = when (lastTab) {
                    TAB_TYPE_BROADCAST -> broadcastTabPosition
                    TAB_TYPE_NEARBY -> nearbyTabPosition
                    TAB_TYPE_ROOM -> playWithTabPosition
                    TAB_TYPE_PARTNER -> partyTabPosition
                    else -> TAB_POSITION_INVALID
                }
                Logger.info(TAG, "sp tabid $lastTab $tabIndex")
                topLevelViewPager?.setCurrentItem(tabIndex)
                // The strip is bound after the adapter is set, so it reads the new titles.
                topLevelTabLayout?.setViewPager(topLevelViewPager)

                // 有待切换的子 Tab 时，通知 PlayWithListFragment 切换
                if (innerTabId >= 0) {
                    val playWithFragment = tabFragments.getOrNull(playWithTabPosition) as? PlayWithListFragment
                    playWithFragment?.selectInnerTab(innerTabId)
                    if (playWithFragment != null) {
                        innerTabId = -1
                    }
                }

                // 初始选中 Tab 对应筛选按钮
                onTabChanged(topLevelViewPager?.currentItem ?: 0)
            }
        }
    }

    companion object {
        /**
         * Type codes 1 to 4 are the only values loadTabs accepts from the server list.
         */
        private const val TAB_POSITION_INVALID = -1
        private const val TAB_TYPE_BROADCAST = 1
        private const val TAB_TYPE_NEARBY = 2
        private const val TAB_TYPE_ROOM = 3
        private const val TAB_TYPE_PARTNER = 4
        private const val TAG = "TopLevelTabViewHandler"
    }
}
