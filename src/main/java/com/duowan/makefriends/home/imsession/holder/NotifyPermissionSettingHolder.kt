package com.duowan.makefriends.home.imsession.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.navigator.INavigatorApi
import com.duowan.makefriends.common.provider.push.IPush
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class NotifyPermissionSettingHolder :
    ItemViewBinder<NotifyPermissionSettingHolder.TypeData, NotifyPermissionSettingHolder.ViewHolder>() {
    override fun bind(holder: ViewHolder, data: TypeData, position: Int) {
        // Type 0 means the notification setting. Any other value means the extra-permissions
        // prompt.
        if (data.type == 0) {
            holder.tipView?.text = "收不到新消息？点击前往设置修复"
            holder.goButton?.text = "修复"
        } else {
            holder.tipView?.text = "打开更多权限，100%不错过对方信息"
            holder.goButton?.text = "开启"
        }
        // The listener uses the type captured at bind; rebinding replaces it.
        holder.goButton?.setOnClickListener {
            if (data.type == 0) {
                ServiceLocator.get(IPush::class.java).openNotificationSetting()
            } else {
                (holder.goButton?.context as? FragmentActivity)?.let {
                    ServiceLocator.get(INavigatorApi::class.java).toQuicklyPermission(it)
                }
            }
        }

        // Closing only clears the push flag and posts false to notifyPermissionsMsgTip. This
        // binder does not remove the row from the list itself.
        holder.closeButton?.setOnClickListener {
            ServiceLocator.get(IPush::class.java).showOtherPermissionsTip = false
            ServiceLocator.get(IPush::class.java).notifyPermissionsMsgTip.postValue(false)
        }
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out TypeData> {
        return ViewHolder(inflate(parent, R.layout.locate_item_notify_setting_layout))
    }

    override fun canHandle(anyData: Any): Boolean {
        return anyData.javaClass == TypeData::class.java
    }

    /**
     * Rows are keyed by type, and the shown text depends only on type, so both checks compare the
     * same field.
     */
    override fun areItemsTheSame(oldItem: TypeData, newItem: TypeData): Boolean {
        return oldItem.type == newItem.type
    }

    override fun areContentsTheSame(oldItem: TypeData, newItem: TypeData): Boolean {
        return oldItem.type == newItem.type
    }

    class ViewHolder(view: View) : ItemViewHolder<TypeData>(view) {
        var goButton: TextView? = view.findViewById(R.id.tv_go_open)
        var closeButton: ImageView? = view.findViewById(R.id.iv_close)
        var tipView: TextView? = view.findViewById(R.id.tv_tip)
    }

    data class TypeData(val type: Int) {
        override fun toString(): String = "Data(type=$type)"
    }
}
