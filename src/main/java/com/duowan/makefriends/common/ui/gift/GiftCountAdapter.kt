package com.duowan.makefriends.common.ui.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.module.common.ui.giftcount.GiftCountItem
import com.duowan.xunyou.R
import com.yy.androidlib.util.sdk.BaseAdapter

/** The rows of the gift count list: a count, or a name with the count it stands for. */
class GiftCountAdapter : BaseAdapter<GiftCountItem>() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_gift_count, parent, false)) as TextView
        val item = getItem(position)
        view.text = if (item.count > 0 && item.name != item.count.toString()) "${item.name} ${item.count}" else item.name
        return view
    }
}
