/*
 * The panel is a bare RecyclerView fed by the view model. onViewCreated builds an adapter with one
 * binder and resubmits the rows each time the view model's list changes. When the balance runs
 * short, onNoEnoughBalance shows a toast.
 */
package com.duowan.makefriends.room.roleplay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.module.common.provider.listener.ListenerBinder
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.provider.gift.SendGift
import com.duowan.makefriends.room.roleplay.binder.RolePlayGradeChangeBinder
import com.duowan.xunyou.R
import net.fennerel.lib.MultipleViewTypeAdapter
import net.fennerel.lib.extension.LinearLayoutManagerWrapper

/** The role-play room's grade panel: one row per seat's role, raised or lowered for diamonds. */
class RolePlayGradeChangeFragment : Fragment(), SendGift {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is passed as both arguments, being both the owner and the SendGift
        // listener.
        ListenerBinder.bind(this, this)
        val adapter = MultipleViewTypeAdapter.Builder().setFragment(this).addBinder(RolePlayGradeChangeBinder()).build()
        (view as RecyclerView).layoutManager = LinearLayoutManagerWrapper(requireContext())
        view.adapter = adapter
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even if the
        // fragment lives on.
        ViewModelHelper.getViewModel(this, RolePlayGradeChangeViewModel::class.java).getItems().observe(viewLifecycleOwner) {
            // Each answer replaces the whole list.
            adapter.submitList(it)
        }
    }

    override fun onNoEnoughBalance() {
        ToastUtil.show(R.string.gift_not_enough_balance)
    }
}
