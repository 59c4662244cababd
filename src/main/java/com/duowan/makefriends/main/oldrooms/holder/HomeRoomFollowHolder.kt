/*
 * Binds a followed-room entry to a list row that shows the room name, tags, online count, owner
 * portrait, nickname, last-entry time and owner and live markers. The binder accepts any
 * FollowRoomItem and inflates a FollowViewHolder, which looks up its views once; bind then fills
 * them from data.roomInfo each time the row is reused. Label entries become tag items, which go to
 * the TagOldAdapter that the holder installs when it is built. Tapping the row records a tracking
 * event and sets the follow tab as the room source before asking the room provider to enter the
 * room; tapping the portrait opens the owner's profile.
 */
package com.duowan.makefriends.main.oldrooms.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.duowan.makefriends.common.prersonaldata.TSex
import com.duowan.makefriends.common.provider.home.api.IHomeRoomTabApi
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.common.provider.room.data.EnterRoomSource
import com.duowan.makefriends.common.provider.room.data.OtherType
import com.duowan.makefriends.common.script.applyFont
import com.duowan.makefriends.common.ui.widget.VoicePlayingIconView
import com.duowan.makefriends.main.widget.TagLinearLayout
import com.duowan.makefriends.person.PersonInfoActivity
import com.duowan.makefriends.framework.util.FP
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import com.app.common.widget.tag.OldTagItem
import app.base.core.main.rooms.data.FollowRoomItem
import app.base.core.main.widget.TagOldAdapter
import app.base.core.main.widget.TagTextItem
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.base.core.report.RoomSourceHolder
import app.feedback.EventTracker
import app.feedback.loadCirclePortrait
import app.file.storage.TimeFormatter
import app.room.RoomEnterParams
import tagflow.common.model.TagItem

class HomeRoomFollowHolder : ItemViewBinder<FollowRoomItem, HomeRoomFollowHolder.FollowViewHolder>() {

    override fun canHandle(anyData: Any): Boolean {
        return anyData is FollowRoomItem
    }

    override fun createViewHolder(parent: ViewGroup): FollowViewHolder {
        return FollowViewHolder(inflate(parent, R.layout.home_room_item_follow))
    }

    override fun bind(holder: FollowViewHolder, data: FollowRoomItem, position: Int) {
        val item = data.roomInfo

        holder.roomIntroduce.text = "我在[${item.roomName}]玩耍"

        // Each label yields at most one tag. A non-empty name gives a plain text tag; otherwise, a
        // non-empty text with a non-zero style gives a colored tag. Labels that match neither case
        // are skipped.
        val labels: MutableList<TagItem> = ArrayList()
        item.labels?.forEach {
            if(!FP.isEmptyText(it.name)) {
                // Inserting at index 0 reverses the order, so labels [A, B, C] show as C, B, A.
                labels.add(0, TagTextItem(it.name))
            } else if (!FP.isEmptyText(it.text) && it.style != 0) {
                var tagColor = it.color
                // A color with no alpha byte is made fully opaque, so 0x00FF8800 becomes
                // 0xFFFF8800 and a color of 0 becomes 0xFF000000.
                if (tagColor <= 0x00FFFFFF) { // 背景色全透明
                    tagColor += 0xff000000
                }

                var text = it.text
                if (text != null) {
                    // 超过8个字符时截断显示
                    if (text.length > 8) {
                        // A 10-character text keeps its first 7 characters plus "...", while text
                        // of exactly 8 characters is kept whole.
                        text = text.substring(0, 7) + "..."
                    }
                    labels.add(0, OldTagItem(text, tagColor.toInt()))
                }
            }
        }


        // Visibility follows the raw label list, not the number of tags that passed the filter
        // above.
        if(item.labels.isNullOrEmpty()) {
            holder.roomMark?.visibility = View.GONE
        } else {
            holder.roomMark?.visibility = View.VISIBLE
            (holder.roomMark.adapter as TagOldAdapter).setItems(labels)
        }

        // EMale gets one color and any other or missing sex gets the other; the voice icon below
        // uses the same pair of colors.
        holder.roomPeopleCount.setTextColor((if (item.baseInfo?.sex == TSex.EMale) 0xFF3AB1FF else 0xFFFF6161).toInt())
        holder.roomPeopleCount.text = item.onlines.toString()
        ImageLoader.with(holder.itemView).loadCirclePortrait(item.baseInfo)
            .into(holder.portrait)

        holder.voicePlayingView.setColor((if (item.baseInfo?.sex == TSex.EMale) 0xFF3AB1FF else 0xFFFF6161).toInt())
        holder.time.text = TimeFormatter.format(item.lastEnterRoomTime)
        holder.nickName.text = item.baseInfo?.nickname
        holder.userMark.visibility = if (item.isOwner) View.VISIBLE else View.GONE
        // This parses as (sex ?: EFemale) == EMale, so a missing baseInfo picks the sex1
        // background.
        holder.itemBg.setImageResource(if (item.baseInfo?.sex ?: TSex.EFemale == TSex.EMale) R.drawable.room_follow_sex2_bg else R.drawable.room_follow_sex1_bg)
        holder.liveIcon.visibility = if (item.isLiving) View.VISIBLE else View.GONE
        // Listeners are replaced on every bind, so they always act on the item bound last.
        holder.itemView.setOnClickListener {

            val tabApi = ServiceLocator.get(IHomeRoomTabApi::class.java)
            val followTab = tabApi.followTab
            val eventTracker = EventTracker.getInstance()
            eventTracker.track(eventTracker.buildEvent(followTab.type))
            // The follow tab id is stored both as the global room source and on the params before
            // enterRoom is called.
            RoomSourceHolder.source = followTab.id

            // A missing room id enters channel 0 with subchannel 0, and a missing portrait is
            // passed as an empty string.
            val params = RoomEnterParams(
                item.roomid?.channelId ?: 0,
                item.roomid?.subChannelId ?: 0,
                item.baseInfo?.portrait ?: "",
                enterSource = EnterRoomSource.SOURCE_1,
                otherType = OtherType.SOURCE_47
            )
            params.tabId = followTab.id
            ServiceLocator.get(IRoomProvider::class.java).enterRoom(it.context, params)

        }

        holder.portrait.setOnClickListener {
            // The uid is read from data.roomInfo at tap time, and a null roomInfo passes null.
            PersonInfoActivity.start(it.context, data.roomInfo?.uid)
        }
    }

    /**
     * Every child view is looked up once per inflated row; bind assumes these ids exist in
     * home_room_item_follow.
     */
    class FollowViewHolder(itemView: View) : ItemViewHolder<FollowRoomItem>(itemView) {
        val voicePlayingView: VoicePlayingIconView = itemView.findViewById(R.id.voice_playing)
        val roomPeopleCount: TextView = itemView.findViewById(R.id.room_people_count)
        val portrait: ImageView = itemView.findViewById(R.id.portrait)
        val itemBg: ImageView = itemView.findViewById(R.id.item_bg)
        val roomIntroduce: TextView = itemView.findViewById(R.id.room_introduce)
        val liveIcon: ImageView = itemView.findViewById(R.id.live_icon)
        val roomMark: TagLinearLayout = itemView.findViewById(R.id.room_mark)
        val nickName: TextView = itemView.findViewById(R.id.nick_name)
        val time: TextView = itemView.findViewById(R.id.time)
        val userMark: TextView = itemView.findViewById(R.id.user_mark)

        init {
            // This must run before any bind, because bind casts roomMark.adapter to TagOldAdapter.
            roomMark.adapter = TagOldAdapter()
            roomPeopleCount.applyFont()
        }
    }

}
