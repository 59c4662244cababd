package com.duowan.makefriends.home.main.friend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.makefriends.common.ui.BaseFragment
import com.duowan.xunyou.R

/** The home's nearby tab (its "curPage" argument is the page it starts from). */
class NearbyFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_tab_page, container, false)
}
