package com.duowan.makefriends.room.toparea

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.image.ImageLoader
import app.core.kit.room.data.bean.cover.SeatCoverInfo
import app.core.sdk.game.undercover.role.UndercoverRoleInfo
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.room.dialog.RoomPersonCardDialog
import com.duowan.makefriends.xunhuanroom.wolfgame.WolfGameViewModel
import com.duowan.xunyou.R
import com.opensource.svgaplayer.SVGAImageView
import gift.svga.SvgaHelper
import java.io.File

/**
 * The room owner's seat in the top area, on the views under root: the owner's portrait (a tap opens
 * the owner's card), level label, seat cover, undercover role, wolf-kill status, speaker and
 * video marks, and the seat's effects.
 */
class RoomOwnerSeatWidget(private val ownerUid: Long, root: View, private val fragment: Fragment) {
    val avatarImage: ImageView? = root.findViewById(R.id.iv_owner_avatar)
    val emotionImageView: ImageView? = root.findViewById(R.id.iv_owner_emotion)
    val svgaSeatEffect: SVGAImageView? = root.findViewById(R.id.svga_owner_seat_effect)
    val svgaEmotionView: SVGAImageView? = root.findViewById(R.id.svga_owner_emotion)
    val svgaFrame: SVGAImageView? = root.findViewById(R.id.svga_owner_frame)
    private val labelView: TextView? = root.findViewById(R.id.tv_owner_label)
    private val coverView: ImageView? = root.findViewById(R.id.iv_owner_cover)
    private val roleView: TextView? = root.findViewById(R.id.tv_owner_role)
    private val wolfView: TextView? = root.findViewById(R.id.tv_owner_wolf)
    private val speakerOffView: View? = root.findViewById(R.id.iv_owner_speaker_off)
    private val videoOffView: View? = root.findViewById(R.id.iv_owner_video_off)
    private var seatVisible = true

    init {
        avatarImage?.setOnClickListener {
            val me = ServiceLocator.get(ILogin::class.java).myUid
            RoomPersonCardDialog.Builder().build(ownerUid, ownerUid, 0, me == ownerUid, true, true)
                .show(fragment.requireActivity())
        }
    }

    fun getLabelView(): TextView? = labelView

    /** Shows the owner's portrait; info of any other user is ignored. */
    fun updateUserInfo(userInfo: UserInfo) {
        val avatar = avatarImage ?: return
        if (userInfo.uid != ownerUid) return
        ImageLoader.with(avatar).loadPortraitCircle(userInfo.portrait ?: "").placeholder(userInfo.placeHolder).into(avatar)
    }

    /** Shows the owner's level. */
    fun updateGrownInfo(info: GrownInfo) {
        labelView?.text = "Lv.${info.level}"
        labelView?.visibility = View.VISIBLE
    }

    /** Lays the cover over the owner's portrait; an empty cover takes it off. */
    fun showSeatCover(info: SeatCoverInfo) {
        val cover = coverView ?: return
        if (info.coverUrl.isNullOrEmpty()) {
            cover.visibility = View.GONE
        } else {
            cover.visibility = View.VISIBLE
            ImageLoader.with(cover).load(info.coverUrl).into(cover)
        }
    }

    /** Plays the .svga effect found in folderPath once on the seat. */
    fun showHallowmasEffect(folderPath: String) {
        val player = svgaSeatEffect ?: return
        val file = File(folderPath).listFiles()?.firstOrNull { it.name.endsWith(".svga") } ?: return
        player.visibility = View.VISIBLE
        SvgaHelper.playSvgaFromUrl(player, file.toURI().toString(), 1, null)
    }

    fun showUndercoverRole(isMyRole: Boolean, info: UndercoverRoleInfo) {
        roleView?.text = info.roleName
        roleView?.visibility = View.VISIBLE
    }

    fun hideUndercoverRole() {
        roleView?.text = ""
        roleView?.visibility = View.GONE
    }

    /** The role panel opened: the owner's role shows, when there is one. */
    fun showOpenState() {
        roleView?.visibility = if (roleView?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun showClosedState() {
        roleView?.visibility = View.GONE
    }

    /** Marks the owner's video as hidden (true) or shown. */
    fun updateVideoHide(hidden: Boolean) {
        videoOffView?.visibility = if (hidden) View.VISIBLE else View.GONE
    }

    /** The speaker-off mark shows while the loudspeaker is off. */
    fun updateSpeakerState(isLoudSpeaker: Boolean) {
        speakerOffView?.visibility = if (isLoudSpeaker) View.GONE else View.VISIBLE
    }

    /** Shows the owner's seat, or leaves it empty while the owner is away. */
    fun setSeatVisible(visible: Boolean) {
        seatVisible = visible
        refreshSeatStatus()
    }

    fun refreshSeatStatus() {
        avatarImage?.visibility = if (seatVisible) View.VISIBLE else View.INVISIBLE
    }

    /** Shows the running wolf-kill game's status on the seat. */
    fun refreshWolfGame() {
        val text = fragment.activity?.let { ViewModelHelper.getViewModel(it, WolfGameViewModel::class.java).statusText }
        wolfView?.text = text ?: ""
        wolfView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun resetWolfGame() {
        wolfView?.text = ""
        wolfView?.visibility = View.GONE
    }

    /** Stops and hides the seat's animations. */
    fun stopEffects() {
        listOf(svgaSeatEffect, svgaEmotionView, svgaFrame).forEach {
            it?.stopAnimation(true)
            it?.visibility = View.GONE
        }
    }
}
