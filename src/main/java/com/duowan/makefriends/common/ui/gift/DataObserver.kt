package com.duowan.makefriends.common.ui.gift

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.duowan.xunyou.R

/** Shows the loading view while the gifts are asked for. */
class DataObserver(private val component: BaseGiftComponent) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        component.view?.findViewById<Group>(R.id.g_loading_view)?.visibility = if (value) View.VISIBLE else View.GONE
    }
}
