package com.duowan.makefriends.main.oldrooms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.core.main.rooms.data.FollowRecommendItem
import app.base.core.main.rooms.data.FollowRoomItem
import app.base.core.main.rooms.data.RecommendRoomItem
import app.core.common.home.follow.data.EmptyFollowerData
import app.core.service.ServiceLocator
import app.room.RoomEnterParams
import app.room.SmallRoom
import base.app.core.biz.proto.home.list.RoomItem
import base.app.core.biz.proto.home.list.RoomTab
import com.duowan.makefriends.common.CommonModel
import com.duowan.makefriends.common.provider.home.api.IHomeRoomTabApi
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.home.homefollow.holder.MyFollowerEmptyHolder
import com.duowan.makefriends.main.oldrooms.holder.HomeRoomFollowHolder
import com.duowan.makefriends.main.oldrooms.holder.HomeRoomFollowRecommendHolder
import com.duowan.makefriends.main.oldrooms.holder.HomeRoomRecommendHolder
import com.duowan.makefriends.main.newRooms.MyAdapter
import com.duowan.makefriends.main.newRooms.ThreeHourAutoScrollViewPager
import com.duowan.xunyou.R
import net.fennerel.lib.MultipleViewTypeAdapter

/**
 * One page per home tab: the tab's rooms as rows, a tap entering the room; the first tab's page
 * also shows its first rooms in the hot-room carousel. A tab's rooms are replaced by a refresh and
 * extended by a load-more. The followed-rooms tab lists followed rooms instead (a placeholder row
 * while there are none), then the first tab's rooms as a recommended row, ending with a row that
 * offers rooms to follow unless that row was closed within the last day.
 */
class ParallaxPagerOldAdapter(private val pager: ViewPager) : PagerAdapter() {
    private var tabs: List<RoomTab> = emptyList()
    private val rooms = HashMap<Int, List<SmallRoom>>()
    private val follows = HashMap<Int, List<FollowRoomItem>>()
    private val stale = HashSet<Int>()
    private var shown: Page? = null
    var fragment: OldRoomsFragment? = null

    private inner class Page(val tabId: Int, val view: View) {
        val list: RecyclerView = view.findViewById(R.id.home_room_list)
        val carousel: ThreeHourAutoScrollViewPager = view.findViewById(R.id.home_room_carousel)
        val carouselAdapter = MyAdapter(view.context)
        val rows = RowAdapter()
        val followRows = fragment?.takeIf { tabId == ServiceLocator.get(IHomeRoomTabApi::class.java).followTab.id }?.let {
            MultipleViewTypeAdapter.Builder().setFragment(it)
                .addBinder(HomeRoomFollowHolder()).addBinder(HomeRoomRecommendHolder(it)).addBinder(HomeRoomFollowRecommendHolder())
                .addBinder(MyFollowerEmptyHolder()).build()
        }

        init {
            list.layoutManager = LinearLayoutManager(view.context)
            list.adapter = followRows ?: rows
            carousel.adapter = carouselAdapter
        }

        fun bind() {
            val tabRooms = rooms[tabId].orEmpty()
            val hot = tabs.firstOrNull()?.id == tabId && tabRooms.isNotEmpty()
            carousel.visibility = if (hot) View.VISIBLE else View.GONE
            if (hot) carouselAdapter.setRooms(tabRooms.take(CAROUSEL_SIZE))
            rows.items = tabRooms
            rows.notifyDataSetChanged()
            followRows?.updateList(followList(tabId))
        }
    }

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.home_room_name)
        val online: TextView = view.findViewById(R.id.home_room_online)
    }

    private inner class RowAdapter : RecyclerView.Adapter<RowHolder>() {
        var items: List<SmallRoom> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_room_row, parent, false))

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val room = items[position]
            holder.name.text = room.roomName
            holder.online.text = (room.room?.onlineCount ?: 0L).toString()
            holder.itemView.setOnClickListener {
                val params = RoomEnterParams(0, 0, room.ownerPortrait ?: "", roomId = room.roomId)
                params.tabName = getCurrentTab()?.name ?: ""
                params.position = position
                ServiceLocator.get(IRoomProvider::class.java).enterRoom(it.context, params)
            }
        }

        override fun getItemCount() = items.size
    }

    fun setTabs(list: List<RoomTab>) {
        tabs = list
        notifyDataSetChanged()
    }

    fun tabIdAt(position: Int) = tabs[position].id

    fun getCurrentTab(): RoomTab? = tabs.getOrNull(pager.currentItem)

    /** The rooms (and followed rooms) shown for a tab: a refresh replaces them, a load-more adds to them. */
    fun setRoomData(tabId: Int, refresh: Boolean, list: List<RoomItem>?, followed: List<FollowRoomItem>) {
        val added = list.orEmpty().map { it.toSmallRoom() }
        rooms[tabId] = if (refresh) added else rooms[tabId].orEmpty() + added
        follows[tabId] = if (refresh) followed else follows[tabId].orEmpty() + followed
        loadTab(tabId)
    }

    private fun followList(tabId: Int): List<Any> {
        val closed = CommonModel.getUserPreference().getLong("FollowListRecommendItemClickTime", 0L)
        val hot = tabs.firstOrNull()?.let { tab -> rooms[tab.id]?.takeIf { it.isNotEmpty() }?.let { RecommendRoomItem(tab.name, it) } }
        val list = follows[tabId].orEmpty().ifEmpty { listOf(EmptyFollowerData()) } + listOfNotNull(hot)
        return if (System.currentTimeMillis() - closed < RECOMMEND_HIDDEN_MS) list else list + FollowRecommendItem()
    }

    /** Shows the tab's rooms again now if its page is shown, else when it is next selected. */
    fun loadTab(tabId: Int) {
        val page = shown
        if (page != null && page.tabId == tabId) page.bind() else stale.add(tabId)
    }

    /** True once for a tab whose rooms changed while its page was not shown. */
    fun needsReload(tabId: Int) = stale.remove(tabId)

    fun scrollToTop() {
        shown?.list?.scrollToPosition(0)
    }

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position].name

    override fun getItemPosition(obj: Any): Int {
        val page = obj as Page
        return if (tabs.getOrNull(pager.currentItem)?.id == page.tabId) POSITION_UNCHANGED else POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_home_room_page, container, false)
        val page = Page(tabs[position].id, view)
        container.addView(view)
        page.bind()
        if (position == pager.currentItem) shown = page
        return page
    }

    // A pager with no pages passes a null page.
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any?) {
        super.setPrimaryItem(container, position, obj)
        shown = obj as? Page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val page = obj as Page
        container.removeView(page.view)
        if (shown === page) shown = null
    }

    companion object {
        const val CAROUSEL_SIZE = 5
        const val RECOMMEND_HIDDEN_MS = 24 * 60 * 60 * 1000L
    }
}
