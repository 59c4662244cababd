/*
 * Renders a row for a followed user who is currently in a room, and a tap opens the user's profile
 * or enters the room. createViewHolder inflates the layout and FollowViewHolder caches its child
 * views. bind then fills them from userInfo and roomInfo and replaces the click listeners on every
 * rebind. Rows are keyed by userId, and a subset of the shown fields decides whether their content
 * changed.
 */
package com.duowan.makefriends.home.homefollow.holder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.feedback.loadCirclePortrait
import app.room.RoomEnterParams
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.core.common.home.follow.data.FollowerInRoomData
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.common.provider.room.data.EnterRoomSource
import com.duowan.makefriends.common.provider.room.data.OtherType
import com.duowan.makefriends.framework.util.FP
import com.duowan.makefriends.home.statis.HomeStatis
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class MyFollowerInRoomHolder : ItemViewBinder<FollowerInRoomData, MyFollowerInRoomHolder.FollowViewHolder>() {
    /**
     * One span instance, created once per binder, is applied by every bind call to color the room
     * name grey.
     */
    val colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    override fun canHandle(anyData: Any): Boolean {
        return anyData is FollowerInRoomData
    }

    override fun createViewHolder(parent: ViewGroup): FollowViewHolder {
        return FollowViewHolder(inflate(parent, R.layout.holder_my_follower_in_room))
    }

    override fun bind(holder: FollowViewHolder, data: FollowerInRoomData, position: Int) {

        // my_follower_portrait
        val glideRequest = ImageLoader.with(holder.itemView)
        glideRequest.loadCirclePortrait(data.userInfo).into(holder.portraitView)
        // Tapping the portrait opens the follower's user info page, using the adapter's activity
        // as the context.
        holder.portraitView?.setOnClickListener {
            ServiceLocator.get(IAppProvider::class.java).navigateUserInfoFrom(
                getAdapter().getActivity(), data.userId)
        }
        // my_follower_name
        holder.nameView.text = data.userInfo?.nickname
        // my_follower_in_room_name
        val roomLength = data.roomInfo?.roomName?.length
        // Names over 10 characters are cut to their first 11, so a 15-character name keeps 11
        // characters; a null name stays null.
        val name = if ((roomLength ?: 0) > 10) {
            data.roomInfo?.roomName?.substring(0, 11)
        } else {
            data.roomInfo?.roomName
        }
        holder.infoText = SpannableStringBuilder("我在 $name 玩耍")
        // The span starts at index 3, right after the prefix and its space, and covers only the
        // room name; for example, an 11-character name spans 3 to 14.
        holder.infoText.setSpan(colorSpan, 3, (name?.length ?: 0) + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.roomNameView.text = holder.infoText

        // my_follower_in_room_user_count
        holder.countView.text = data.roomInfo?.userCount?.toString()
        // my_follower_owner_label
        val owner = data.roomInfo?.owner
        // The owner badge shows only when the room owner's uid equals this follower's userId; a
        // missing owner hides it.
        holder.ownerLabelView.visibility = if (owner != null && owner.uid == data.userId) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A row tap reports the click with the userId, then enters the room, using 0L for missing
        // channel ids and an empty string for a missing portrait.
        holder.itemView.setOnClickListener {
            HomeStatis.getInstance().getHomeReport().reportFollowListClick(data.userId, 1)
            ServiceLocator.get(IRoomProvider::class.java).enterRoom(holder.itemView.context, RoomEnterParams(
                data.roomInfo?.channelIds?.topSid ?: 0L,
                data.roomInfo?.channelIds?.subSid ?: 0L,
                data.userInfo?.portrait ?: "",
                enterSource = EnterRoomSource.SOURCE_24,
                otherType = OtherType.SOURCE_77))
        }
    }

    inner class FollowViewHolder(itemView: View) : ItemViewHolder<FollowerInRoomData>(itemView) {

        val portraitView = itemView.findViewById<ImageView>(R.id.my_follower_portrait)

        val nameView: TextView = itemView.findViewById(R.id.my_follower_name)

        val roomNameView: TextView = itemView.findViewById(R.id.my_follower_in_room_name)

        val countView: TextView = itemView.findViewById(R.id.my_follower_in_room_user_count)

        val ownerLabelView: TextView = itemView.findViewById(R.id.my_follower_owner_label)

        /**
         * bind assigns a new builder each time rather than appending, so text from a recycled row
         * never carries over.
         */
        var infoText: SpannableStringBuilder = SpannableStringBuilder()
    }

    override fun areItemsTheSame(oldItem: FollowerInRoomData, newItem: FollowerInRoomData): Boolean {
        return oldItem.userId == newItem.userId
    }

    override fun areContentsTheSame(oldItem: FollowerInRoomData, newItem: FollowerInRoomData): Boolean {
        val oi = oldItem.roomInfo
        val ni = newItem.roomInfo
        // Owner and channel ids are not compared, so a change to only those fields does not count
        // as a content change.
        return FP.equalsSafe(oldItem.userInfo?.nickname, newItem.userInfo?.nickname) &&
            FP.equalsSafe(oldItem.userInfo?.portrait, newItem.userInfo?.portrait) &&
            FP.equalsSafe(oi?.roomName, ni?.roomName) &&
            oi?.userCount == ni?.userCount
    }
}
