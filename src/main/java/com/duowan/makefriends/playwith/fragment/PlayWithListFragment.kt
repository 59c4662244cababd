/*
 * Hosts one PlayWithPageListFragment for the home's play-with tab inside a FrameLayout it creates,
 * and swaps it when another inner tab is chosen. Until the view exists, the chosen inner tab waits
 * in the arguments. After that, showPage replaces the child page and tells the old one it is
 * hidden first. pageTabId remembers the tab on screen, so choosing the same tab again does
 * nothing.
 */
package com.duowan.makefriends.playwith.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.duowan.makefriends.common.ui.BaseFragment
import com.duowan.makefriends.playwith.PlayWithPageListFragment
import com.duowan.xunyou.R

/** The home's play-with tab: the players of one inner tab (a PlayWithPageListFragment); selectInnerTab switches it. */
class PlayWithListFragment : BaseFragment() {
    private var page: BaseFragment? = null
    /**
     * -1 means no page yet; showPage clamps ids to 0 or more, so its first call builds a page.
     */
    private var pageTabId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.play_with_list_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPage(arguments?.getInt(KEY_INNER_TAB, -1) ?: -1)
    }

    /** Shows inner tab innerTabId (the first, 0, when it is negative); before the view exists, the page it will show first. */
    fun selectInnerTab(innerTabId: Int) {
        if (view == null) {
            // Stored so that onViewCreated opens this tab; with no arguments the choice is
            // dropped.
            arguments?.putInt(KEY_INNER_TAB, innerTabId)
        } else {
            showPage(innerTabId)
        }
    }

    private fun showPage(innerTabId: Int) {
        val tabId = maxOf(innerTabId, 0)
        if (tabId == pageTabId) {
            return
        }
        val args = arguments ?: Bundle()
        // The from and type arguments pass through unchanged, and the first argument is always 0;
        // e.g. selecting -3 shows tab 0.
        val next = PlayWithPageListFragment.newInstance(0, tabId, args.getInt(KEY_FROM), args.getInt(KEY_TYPE)) as BaseFragment
        page?.onPageHide()
        childFragmentManager.beginTransaction().replace(R.id.play_with_list_container, next).commitAllowingStateLoss()
        page = next
        pageTabId = tabId
    }

    /** The shown page is hidden with the tab. */
    override fun onTabPause() {
        page?.onPageHide()
    }

    companion object {
        private const val KEY_INNER_TAB = "inner_tab_id"
        private const val KEY_FROM = "from"
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun newInstance(innerTabId: Int, from: Int, type: Int) = PlayWithListFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_INNER_TAB, innerTabId)
                putInt(KEY_FROM, from)
                putInt(KEY_TYPE, type)
            }
        }
    }
}
