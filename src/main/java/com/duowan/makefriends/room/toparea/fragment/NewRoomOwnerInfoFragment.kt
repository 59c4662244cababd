/*
 * Shows the room owner's seat area and keeps it in step with room, profile, privilege, follow and
 * wolf-game data. onCreateView inflates a seat layout chosen by the current seat count;
 * onRoomReady then records the owner uid, rebuilds that layout if the count has changed, and wraps
 * the current root in a RoomOwnerSeatWidget. It then binds the view-model observers. Later,
 * LiveData changes and the seat-cover, undercover, Hallowmas and seat-info callbacks are all
 * forwarded to that one widget. The widget is null until the room is ready, so every call before
 * then is skipped.
 */
package com.duowan.makefriends.room.toparea.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.core.service.ServiceLocator
import app.core.kit.base.text.TextEllipsizer
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.sdk.game.undercover.role.UndercoverRoleInfo
import app.core.kit.room.data.bean.cover.SeatCoverInfo
import app.room.RoomInfo2
import app.core.kit.room.data.info.bean.SmallRoomSeatsInfo
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.app.callback.SeatCoverCallback
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.common.provider.xunhuan.api.INielloPrivilege
import com.duowan.makefriends.framework.kt.setVisibilityWithAlpha
import com.duowan.makefriends.room.XhVoiceLogic
import com.duowan.makefriends.room.seat.callback.ISeatHallowmasEffect
import com.duowan.makefriends.room.toparea.RoomOwnerSeatWidget
import com.duowan.makefriends.room.toparea.callback.IOwnerUndercoverCallback
import com.duowan.makefriends.room.toparea.viewmodel.RoomOwnerInfoViewModel
import com.duowan.makefriends.room.viewmodel.RoomVoiceViewViewModel
import com.duowan.makefriends.xunhuanroom.wolfgame.WolfGameViewModel
import com.duowan.xunyou.R
import com.opensource.svgaplayer.SVGAImageView
import logging.factory.SLoggerFactory

class NewRoomOwnerInfoFragment:AbsRoomLazyFragment(),
    SeatCoverCallback.OnSeatCoverLayerCallback,
    IOwnerUndercoverCallback.IOwnerUndercoverShowRoleCallback,
    IOwnerUndercoverCallback.IOwnerUndercoverHideRoleCallback,
    ISeatHallowmasEffect,
    INativeCallback.SmallRoomSeatsInfoNotification {

    private val logger = SLoggerFactory.getLogger("NewRoomOwnerInfoFragment")

    /**
     * Owner uid from the last onRoomReady; stays -1 before that, so no real seat-cover uid matches
     * it.
     */
    private var ownerUid = -1L

    private var ownerInfoViewModel: RoomOwnerInfoViewModel? = null
    private var wolfGameViewModel: WolfGameViewModel?= null
    private var voiceViewModel: RoomVoiceViewViewModel?= null

    private var seatWidget: RoomOwnerSeatWidget ?= null

    /**
     * Seat count the inflated seat layout was built for, compared in onRoomReady to decide whether
     * to rebuild.
     */
    private var lastSeatNum = 0

    /**
     * Restored from the saved state and chooses the alpha-animated path when the follow button's
     * visibility changes.
     */
    private var roleShown = false



    override fun getLayoutId(): Int {
        return R.layout.xh_new_owner_info_layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logger.info("onCreateView")
        // Must run before the view models and layout are set up, so the follow observer sees the
        // restored flag.
        roleShown = savedInstanceState?.getBoolean(hideForVideoKey) ?: false

        ownerInfoViewModel = ViewModelHelper.getViewModel(activity, RoomOwnerInfoViewModel::class.java)
        wolfGameViewModel = ViewModelHelper.getViewModel(activity, WolfGameViewModel::class.java)
        voiceViewModel = ViewModelHelper.getViewModel(activity, RoomVoiceViewViewModel::class.java)
        val viewRet = super.onCreateView(inflater, container, savedInstanceState)
        // Remembered so onRoomReady can tell whether the seat count changed after this first
        // inflation.
        lastSeatNum = currentSeatNum2
        (viewRet as ViewGroup).addView(inflateSeatView(lastSeatNum), createSeatLayoutParams())
        return viewRet
    }

    /**
     * Picks a layout by seat count: 1 gives seat1, 0 or 4 give seat0, and any other value (for
     * example 2, 8 or -1) gives seat2.
     */
    private fun inflateSeatView(seatNum: Int): View {
        logger.info("getViewId seatNum:" + seatNum)
        if (seatNum == 1) {
            return LayoutInflater.from(requireContext()).inflate(R.layout.xh_new_owner_info_layout_seat1, null)
        } else if (seatNum != 0 && seatNum != 4) {
            return LayoutInflater.from(requireContext()).inflate(R.layout.xh_new_owner_info_layout_seat2, null)
        }

        return LayoutInflater.from(requireContext()).inflate(R.layout.xh_new_owner_info_layout_seat0, null)
    }

    private fun createSeatLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seat counts 0 and 4 have no nickname row, which is hidden again in refreshWolfGameState
        // after any rebuild.
        if(currentSeatNum2 == 0 || currentSeatNum2 == 4){
            view.findViewById<View>(R.id.nick_name_layout)?.visibility = View.GONE
        }
    }

    override fun onRoomReady(roomInfo: RoomInfo2) {
        // A detached fragment has no view to rebuild, so room data is ignored.
        if (isDetached) {
            return
        }
        ownerUid = roomInfo.ownerInfo.uid
        logger.info("[onRoomReady] owner: $ownerUid")

        ownerInfoViewModel?.setOwnerUid(ownerUid)

        // When the seat count changed after onCreateView, every child of the root is dropped and
        // the matching seat layout is inflated again.
        if (lastSeatNum != currentSeatNum2) {
            lastSeatNum = currentSeatNum2
            val container = view as ViewGroup
            container.removeAllViews()
            container.addView(inflateSeatView(currentSeatNum2), createSeatLayoutParams())
        }

        // Built after any rebuild, so the widget wraps the current room_info_root rather than a
        // removed one; it stays null if that id is absent.
        seatWidget = getContentView()?.findViewById<View>(R.id.room_info_root)?.let { root ->
            RoomOwnerSeatWidget(ownerUid, root, this@NewRoomOwnerInfoFragment)
        }

        refreshWolfGameState()
    }

    private fun refreshWolfGameState() {
        bindOwnerUserInfo()
        observeViewModels()
        // The follow button is bound only for seat counts other than 0, 1 and 4, the same counts
        // that use the seat2 layout.
        if (currentSeatNum2 != 1 && currentSeatNum2 != 0 && currentSeatNum2 != 4) {
            bindFollowButton()
        }
        if (currentSeatNum2 == 0 || currentSeatNum2 == 4) {
            view?.findViewById<View>(R.id.nick_name_layout)?.visibility = View.GONE
        }
    }

    private var videoHideVisible = false
    /**
     * Forwards non-null values to the widget; attached only when the local user is the owner.
     */
    private val videoHideObserver = Observer<Boolean> { visible ->
        visible?.let { seatWidget?.updateVideoHide(it) }
        videoHideVisible = visible
    }

    /**
     * Runs on every onRoomReady, so each binding first removes this fragment's old observers to
     * keep a single observer per source.
     */
    private fun observeViewModels() {
        ownerInfoViewModel?.getGrownInfoData()?.removeObservers(this)
        ownerInfoViewModel?.getGrownInfoData()?.observe(this, Observer { grownInfo ->
            grownInfo?.let { applyGrownInfo(it) }
        })

        ownerInfoViewModel?.getOpenStateData()?.removeObservers(this)
        ownerInfoViewModel?.getOpenStateData()?.observe(this, Observer { isOpen ->
            isOpen?.let { updateRoleVisibility(it) }
        })

        val myUid = ServiceLocator.get(ILogin::class.java).myUid
        if (myUid == ownerUid) {
            // This source is not cleared first, so onDestroyView removes this observer by
            // reference.
            XhVoiceLogic.hideVideoData?.observe(this, videoHideObserver)
        }

        ownerInfoViewModel?.getOwnerSeatHiddenData()?.removeObservers(this)
        ownerInfoViewModel?.getOwnerSeatHiddenData()?.observe(this, Observer { hidden ->
            hidden?.let { seatWidget?.setSeatVisible(!it) }
        })

        voiceViewModel?.wolfGameData?.removeObservers(this)
        // A non-null wolf-game value refreshes the widget, and null resets it.
        voiceViewModel?.wolfGameData?.observe(this, Observer {
            if (it != null) {
                seatWidget?.refreshWolfGame()
            } else {
                seatWidget?.resetWolfGame()
            }
        })

        wolfGameViewModel?.startNotify?.removeObservers(this)
        wolfGameViewModel?.startNotify?.observe(this, Observer {
            seatWidget?.refreshWolfGame()
        })

        wolfGameViewModel?.endNotify?.removeObservers(this)
        wolfGameViewModel?.endNotify?.observe(this, Observer {
            seatWidget?.resetWolfGame()
        })

        wolfGameViewModel?.phaseData?.removeObservers(this)
        wolfGameViewModel?.phaseData?.observe(this, Observer { state ->
            if (state != null && state == 8) {
                seatWidget?.refreshWolfGame()
                seatWidget?.refreshSeatStatus()
            }
        })
    }

    /**
     * Gives the widget the growth info, sets the name color, and when the top-level privilege is
     * held replaces the name with span text.
     */
    private fun applyGrownInfo(info: GrownInfo) {
        seatWidget?.updateGrownInfo(info)
        updateOwnerNameColor(info)
        val topMagicCode = ServiceLocator.get(INielloPrivilege::class.java).topLevelMagicCode
        if (info.hasPrivilege(topMagicCode)) {
            val nameView = getSeatView(currentSeatNum2)?.findViewById<TextView>(R.id.tv_owner_name)
            // Posted, so the name is read after pending UI work; it is cut with limit 11 and "…"
            // before being wrapped in the privilege span.
            nameView?.post {
                val text = nameView.text
                nameView.text = ServiceLocator.get(INielloPrivilege::class.java)
                    .makeTopSpanText(TextEllipsizer.ellipsize(text.toString(), 11, "…"))
            }
        }
    }

    private fun bindOwnerUserInfo() {
        ServiceLocator.get(IPersonal::class.java).getUserInfoLD(ownerUid).observe(this, Observer { userInfo ->
            if (userInfo != null && userInfo.uid == ownerUid) {
                logger.info("[initOwnerInfo] update user info for owner: $ownerUid")
                seatWidget?.updateUserInfo(userInfo)
                val nameView = getSeatView(currentSeatNum2)?.findViewById<TextView>(R.id.tv_owner_name)
                // The plain nickname is cut with limit 12; applyGrownInfo may later replace it
                // with the span text.
                nameView?.text = TextEllipsizer.ellipsize(userInfo.nickname, 12)
            }
        })
    }

    private fun updateOwnerNameColor(grownInfo: GrownInfo) {
        // Privilege 4 gives the name a fixed color; without it the name is reset to white, so a
        // lost privilege also clears the color.
        if (grownInfo.hasPrivilege(4)) {
            val nameView = getSeatView(currentSeatNum2)?.findViewById<TextView>(R.id.tv_owner_name)
            nameView?.setTextColor(Color.parseColor("#ffaa00"))
        } else {
            val nameView = getSeatView(currentSeatNum2)?.findViewById<TextView>(R.id.tv_owner_name)
            nameView?.setTextColor(Color.WHITE)
        }
    }

    private fun bindFollowButton() {
        val followView = getSeatView(currentSeatNum2)?.findViewById<TextView>(R.id.tv_owner_follow)
        ownerInfoViewModel?.getFollowButtonData()?.removeObservers(this)
        ownerInfoViewModel?.getFollowButtonData()?.observe(this, Observer { hidden ->
            if (hidden != null) {
                // The value means hidden, so true gives GONE and false gives VISIBLE.
                val visibility = if (hidden) View.GONE else View.VISIBLE
                if (roleShown) {
                    followView?.setVisibilityWithAlpha(visibility)
                } else {
                    followView?.visibility = visibility
                }
            }
        })
        // The button hides itself at once on click, before the view model's follow call.
        followView?.setOnClickListener {
            it.visibility = View.GONE
            ownerInfoViewModel?.follow()
        }
    }

    override fun onOwnerUndercoverShowRole(isMyRole: Boolean, info: UndercoverRoleInfo) {
        seatWidget?.showUndercoverRole(isMyRole, info)
    }

    override fun onOwnerUndercoverHideRole() {
        seatWidget?.hideUndercoverRole()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the flag is in the bundle that onCreateView reads back.
        outState.putBoolean(hideForVideoKey, roleShown)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        logger.info("onDestroyView===")
        super.onDestroyView()
        XhVoiceLogic.hideVideoData?.removeObserver(videoHideObserver)
    }

    /**
     * Seat counts of 8 or more use the seat_normal view, and smaller counts use seat_single_owner;
     * callers pass currentSeatNum2.
     */
    private fun getSeatView(seatNum: Int): View? {
        return if (seatNum >= 8) {
            getContentView()?.findViewById(R.id.seat_normal) as View?
        } else {
            getContentView()?.findViewById(R.id.seat_single_owner) as View?
        }
    }

    override fun onSeatCoverLayer(info: SeatCoverInfo) {
        // Covers for other users are ignored; before the room is ready nothing matches the initial
        // -1.
        if (info.uid == ownerUid) {
            seatWidget?.showSeatCover(info)
        }
    }

    /**
     * A missing or non-visible root always gets the closed state, whatever roleOpen says.
     */
    private fun updateRoleVisibility(roleOpen: Boolean) {
        val root = this.getContentView()
        if (root != null && root.visibility == View.VISIBLE) {
            if (roleOpen) {
                seatWidget?.showOpenState()
            } else {
                seatWidget?.showClosedState()
            }
        } else {
            seatWidget?.showClosedState()
        }
    }

    /**
     * Read again from the room provider on each access, so two reads within one method can differ
     * if the count changes.
     */
    private val currentSeatNum2: Int
        get() = ServiceLocator.get(IRoomProvider::class.java).getCurrentSeatNum()

    /**
     * The info argument is unused; the widget is refreshed only when the wolf-game status text
     * exists and is not empty.
     */
    override fun onSmallRoomSeatsInfoNotification(info: SmallRoomSeatsInfo?) {
        wolfGameViewModel?.statusText?.let {
            if (it.isNotEmpty()) {
                seatWidget?.refreshWolfGame()
            }
        }
    }

    override fun onSeatHallowmasEffect(folderPath: String) {
        seatWidget?.showHallowmasEffect(folderPath)
    }

    /**
     * This accessor and the ones below return null until onRoomReady has created the widget.
     */
    fun getAvatarImage(): ImageView? = seatWidget?.avatarImage

    fun getEmotionView(): ImageView? = seatWidget?.emotionImageView

    fun getSvgaSeatEffect(): SVGAImageView? = seatWidget?.svgaSeatEffect

    fun getSvgaEmotion(): SVGAImageView? = seatWidget?.svgaEmotionView

    fun getSvgaFrame(): SVGAImageView? = seatWidget?.svgaFrame

    companion object {
        private val hideForVideoKey = "KEY_HIDE_FOR_VIDEO_UI"
    }
}
