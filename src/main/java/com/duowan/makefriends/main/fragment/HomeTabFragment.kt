/*
 * Inflates fragment_home_tab and, once the view exists, hands it to a TopLevelTabViewHandler that
 * owns the top tabs. Every lifecycle or visibility change then goes to that handler, so only the
 * inner tab shown is running, and only while this page is both resumed and not hidden.
 */
package com.duowan.makefriends.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.makefriends.common.ui.BaseFragment
import com.duowan.xunyou.R

/** The main screen's home page: the top tabs the server lists; the shown tab is resumed and paused with this page. */
class HomeTabFragment : BaseFragment() {
    var tabHandler: TopLevelTabViewHandler? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // tabHandler stays null until the view exists, hence the safe calls below.
        tabHandler = TopLevelTabViewHandler(view, this)
    }

    override fun onResume() {
        super.onResume()
        // A page hidden behind another bottom tab still gets onResume; its inner tab waits for
        // onHiddenChanged.
        if (!isHidden) tabHandler?.resumeCurrentFragment()
    }

    override fun onPause() {
        if (!isHidden) tabHandler?.pauseCurrentFragment()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // MainActivity switches tabs by hide and show, which leave the activity resumed, so this
        // path does the resume and pause instead.
        if (hidden) tabHandler?.pauseCurrentFragment() else tabHandler?.resumeCurrentFragment()
    }
}
