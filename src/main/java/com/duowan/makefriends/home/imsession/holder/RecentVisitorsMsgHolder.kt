package com.duowan.makefriends.home.imsession.holder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.home.IHome
import com.duowan.makefriends.common.ui.widget.VisitorCarouselView
import app.context.AppContextHolder
import com.duowan.makefriends.home.imsession.SessionListDelViewModel
import com.duowan.makefriends.home.statis.HomeStatis
import com.duowan.xunyou.R
import base.log.Logger
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class RecentVisitorsMsgHolder(val viewModel: SessionListDelViewModel?) :
    ItemViewBinder<RecentVisitorsMsgHolder.RecentVisitorsData, RecentVisitorsMsgHolder.ViewHolder>() {
    override fun canHandle(anyData: Any): Boolean {
        return anyData.javaClass == RecentVisitorsData::class.java
    }

    override fun bind(holder: ViewHolder, data: RecentVisitorsData, position: Int) {
        updateCountView(holder.countView, data.count)
        // With null or empty visitors, the title, name, content, time and carousel are left as
        // they were. Only the badge is updated.
        data.visitors?.takeIf { it.isNotEmpty() }?.let {
            holder.title.text = "最近访客"
            holder.name.text = it[0]?.nickname
            // Elvis binds tighter than >, so this reads (length ?: 0) > 6. A null nickname counts
            // as length 0, and names over 6 chars lose the leading space.
            val isJiazi = (it[0]?.nickname?.length ?: 0 > 6)
            holder.contentView.text =
                if (isJiazi) "${data.timeStr}查看了你的主页" else " ${data.timeStr}查看了你的主页"
            holder.timeView.text = data.timeStr
            // The carousel animates only while there are unread new visitors.
            val isShowCarousel = ServiceLocator.get(IPersonal::class.java).unreadNewVisitorCount > 0
            Logger.debug(
                "RecentVisitorsMsgHolder",
                "carousel: $isShowCarousel size: ${it.size}"
            )
            holder.carouselView.setUserList(isShowCarousel, it)
        }


        holder.itemView.setOnClickListener {
            // A null viewModel is not delete mode here, so the tap still navigates.
            if (viewModel?.isDelMode == true) {
                return@setOnClickListener
            }
            ServiceLocator.get(IHome::class.java).navigateToRecentVisitorList(it.context, false)
            // After opening the list, the carousel is stopped, the unread count is reset and the
            // badge is hidden at once, without waiting for new data.
            holder.carouselView.stopCarousel()
            ServiceLocator.get(IPersonal::class.java).resetUnreadNewVisitorCount()
            updateCountView(holder.countView, 0)
            HomeStatis.getInstance().recentVisitorReport.reportVisitorEntranceClick(3)
        }
    }

    override fun areItemsTheSame(oldItem: RecentVisitorsData, newItem: RecentVisitorsData): Boolean {
        // Any two entries count as the same item, so this row is updated in place.
        return true
    }

    override fun areContentsTheSame(
        oldItem: RecentVisitorsData,
        newItem: RecentVisitorsData
    ): Boolean {
        // timeStr is not compared, so a change only there does not trigger a rebind.
        return oldItem.uid == newItem.uid
                && oldItem.count == newItem.count
                && oldItem.time == newItem.time
                && oldItem.visitors == newItem.visitors
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out RecentVisitorsData> {
        val viewHolder = ViewHolder(inflate(parent, R.layout.cyc_im_home_recent_visitor_layout))
        // The carousel follows the adapter's lifecycle owner, or defaultOwner when that is null.
        viewHolder.carouselView.initLifeCyclerOwner(getAdapter().getLifecycleOwner() ?: getAdapter().defaultOwner)
        return viewHolder
    }

    /**
     * Badge rule: 0 or below hides it. 1–99 shows the number, e.g. 42 shows "42". 100 or more
     * shows the fixed hundred string in the larger text size.
     */
    private fun updateCountView(tv: TextView?, count: Long) {
        if (tv == null) return
        if (count <= 0) {
            tv.isVisible = false
        } else {
            if (count < 100) {
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    AppContextHolder.getContext().resources.getDimension(R.dimen.locate_msg_text_size)
                )
                tv.isVisible = true
                tv.text = "$count"
            } else {
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    AppContextHolder.getContext().resources.getDimension(R.dimen.locate_big_msg_text_size)
                )
                tv.isVisible = true
                tv.text = AppContextHolder.getContext().resources.getString(R.string.locate_hundred_msg_count)
            }
        }
    }

    data class RecentVisitorsData(
        var uid: Long,
        var time: Long,
        var count: Long,
        var timeStr: String?,
        var visitors: List<UserInfo>?,
    ) {
        override fun toString(): String =
            "Data(newVisitorUid=$uid, newVisitorTime=$time, newVisitorCount=$count, timeStr=$timeStr, visitorList=$visitors)"
    }

    class ViewHolder(view: View) : ItemViewHolder<RecentVisitorsData>(view) {
        val countView: TextView = view.findViewById(R.id.tv_msg_count)
        val title: TextView = view.findViewById(R.id.tv_msg_sys_title)
        val contentView: TextView = view.findViewById(R.id.tv_msg_content)
        val name: TextView = view.findViewById(R.id.tv_visitor_name)
        val timeView: TextView = view.findViewById(R.id.tv_msg_time)
        val carouselView: VisitorCarouselView = view.findViewById(R.id.visitor_carousel_view)
    }
}
