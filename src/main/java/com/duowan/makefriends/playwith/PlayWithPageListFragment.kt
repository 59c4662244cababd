/*
 * Shows the players for one tab of the play-with screen. Setup reads the page position and tab id
 * from the arguments, wires pull-to-refresh and two lists, and observes playerList and
 * morePlayerList, dropping any result whose first value is not this page's tab id. loadData picks
 * a gender filter and asks the view model for players; an empty result shows the empty layout and
 * calls loadMore. Registering with ServiceLocator in onCreate and unregistering in onDestroy lets
 * this page receive scrollToTop and selectedSex. The companion's position and from values are
 * reported in onPageHide and then reset to 1.
 */
package com.duowan.makefriends.playwith

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.base.report.PieWanReporter
import app.common.core.feedback.pref.PrefLocator
import app.core.base.util.CarrierHelper
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.TSex
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.home.PullDownNotify
import com.duowan.makefriends.common.ui.BaseFragment
import app.context.AppContextHolder
import com.duowan.makefriends.framework.ui.widget.HeartProgressHeader
import com.duowan.xunyou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.silencedut.diffadapter.DiffAdapter
import base.log.Logger
import net.fennerel.lib.extension.LinearLayoutManagerWrapper

class PlayWithPageListFragment : BaseFragment(), IPlayWithNotify {

    /**
     * Compared against the first value of every list result, so a page only reacts to data for its
     * own tab; set from the arguments, otherwise 0.
     */
    private var tabId: Int = 0
    /**
     * Page index from the arguments; only page 0 ever shows the tips text.
     */
    private var position = 0
    /**
     * Cleared the first time tips are shown, so they appear at most once per fragment instance.
     */
    private var showTips = true

    private var playerAdapter: DiffAdapter? = null
    private var moreAdapter: DiffAdapter? = null

    private var viewModel: PlayWithViewModel? = null

    /**
     * These values live in the companion, so every page shares them; onPageHide reports them and
     * then puts both back to 1.
     */
    companion object {
        private var sFrom = 1
        private var sPosition = 1

        fun setPosition(position: Int) {
            sPosition = position
        }

        fun getPosition(): Int {
            return sPosition
        }

        fun setFrom(from: Int) {
            sFrom = from
        }

        fun getFrom(): Int {
            return sFrom
        }

        @JvmStatic
        fun newInstance(position: Int, tabId: Int, from: Int, type: Int): Fragment {
            val fragment = PlayWithPageListFragment()
            val args = Bundle().apply {
                putInt("extra_position", position)
                putInt("extra_tab_id", tabId)
                putInt("extra_from", from)
                putInt("extra_type", type)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched with the host activity rather than this fragment, so the observers below check
        // the tab id carried in each result.
        viewModel = ViewModelHelper.getViewModel(activity, PlayWithViewModel::class.java)
        // Paired with the unregister in onDestroy; while registered, IPlayWithNotify calls such as
        // scrollToTop and selectedSex reach this page.
        ServiceLocator.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_play_with_page_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceLocator.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt gives 0 for a missing key, and a null arguments bundle also falls back to 0.
        position = arguments?.getInt("extra_position") ?: 0
        tabId = arguments?.getInt("extra_tab_id") ?: 0
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setRefreshHeader(HeartProgressHeader(context))
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // When offline the refresh is finished at once and a toast is shown; no load
                    // is requested, so no result would arrive to end it.
                    if (CarrierHelper.isAvailable(context)) {
                        loadData()
                        ServiceLocator.callback(PullDownNotify::class.java).onPullDown()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                        ToastUtil.show(
                            AppContextHolder.getContext().resources.getString(R.string.network_error)
                        )
                    }
                }
            })
        }

        playerAdapter = DiffAdapter(this).apply {
            冤(PlayWithListHolder::class.java, R.layout.play_with_list_item)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_player).adapter = playerAdapter

        // The layout manager is set only while a context is available.
        context?.let {
            requireView().findViewById<RecyclerView>(R.id.rv_player).layoutManager =
                LinearLayoutManagerWrapper(it, RecyclerView.VERTICAL, false)
        }

        moreAdapter = DiffAdapter(this).apply {
            冤(MorePlayerHolder::class.java, R.layout.layout_more_player)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_more).adapter = moreAdapter

        context?.let {
            requireView().findViewById<RecyclerView>(R.id.rv_more).layoutManager =
                LinearLayoutManagerWrapper(it, RecyclerView.VERTICAL, false)
        }

        // Each result is a pair of tab id and player list.
        viewModel?.playerList?.observe(viewLifecycleOwner) { result ->
            if (result.first == tabId) {
                // The refresh is ended for any result of this tab, whether it is empty or not.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                if (result.second.isEmpty()) {
                    // No players for this tab: show the empty view and request the extra list
                    requireView().findViewById<LinearLayout>(R.id.empty_data_layout).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_player).visibility = View.GONE
                    // The extra list is requested only when the main list is empty; it is shown
                    // through the morePlayerList observer below.
                    viewModel?.loadMore(tabId)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.empty_data_layout).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_player).visibility =
                        View.VISIBLE
                    playerAdapter?.拆(result.second)
                    // The tips are shown only once, on the first page
                    if (position == 0 && showTips) {
                        showTips = false
                        requireView().findViewById<TextView>(R.id.tv_tips).visibility =
                            View.VISIBLE
                        // After 2000 ms the view is looked up again with null checks, because the
                        // fragment's view may already be destroyed by then.
                        requireView().findViewById<TextView>(R.id.tv_tips).postDelayed({
                            this@PlayWithPageListFragment.view?.findViewById<TextView>(R.id.tv_tips)?.visibility =
                                View.GONE
                        }, 2000)
                    }
                }
            }
        }

        viewModel?.morePlayerList?.observe(viewLifecycleOwner) { result ->
            if (result.first == tabId) {
                moreAdapter?.拆(result.second)
                // The more-players heading is hidden whenever that list is empty.
                requireView().findViewById<TextView>(R.id.tv_more_player).visibility =
                    if (result.second.isEmpty()) View.GONE else View.VISIBLE
            }
        }

        // First load for this tab as soon as the views are ready.
        loadData()
    }

    /**
     * A null tab id or another tab's id is ignored; the scroll runs 500 ms later through a fresh,
     * null-checked view lookup.
     */
    override fun scrollToTop(tabId: Int?) {
        Logger.info("TopLevelTabViewHandler", "refreshUi")
        if (tabId != null) {
            if (tabId == this.tabId)
                requireView().findViewById<RecyclerView>(R.id.rv_player).postDelayed({
                    this@PlayWithPageListFragment.view?.findViewById<RecyclerView>(R.id.rv_player)?.scrollToPosition(0)
                }, 500)
        }
    }

    override fun selectedSex(sex: Int) {
        // Shows the refresh header and reloads with the filter saved in the prefs, not the sex
        // argument.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
        loadData()
    }

    private fun loadData() {
        // Reads the saved sex filter; the default of -1 means none is stored.
        var gender = PrefLocator.get(PlayWithPref::class.java).getPlayWithFilterSex(-1)
        // -1: no filter saved, derive one from the user's own sex
        if (gender == -1) {
            val personal =
                ServiceLocator.get(IPersonal::class.java).myUserInfo.value as UserInfo?
            gender = if (personal?.sex == TSex.EMale) 0 else 1
        }
        viewModel?.loadPlayers(tabId, gender)
    }

    override fun onPageHide() {
        super.onPageHide()
        Logger.info("reportPieWanAllShow", "reportPieWanAllShow")
        // Reports with the shared position and from values, then resets both to 1 so the next
        // report uses them unless they are set again.
        PieWanReporter.report(tabId, PlayWithPageListFragment.getPosition(), PlayWithPageListFragment.getFrom())
        PlayWithPageListFragment.setPosition(1)
        PlayWithPageListFragment.setFrom(1)
    }
}
