/*
 * Shows only the fragment_home_tab_page layout and adds no behaviour of its own on top of
 * BaseFragment.
 */
package com.duowan.makefriends.main.module.party

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.makefriends.common.ui.BaseFragment
import com.duowan.xunyou.R

/** The home's party tab. */
class PartyFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_tab_page, container, false)
}
