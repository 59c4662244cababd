/*
 * Shows the room owner's seat: it picks a layout from the current seat count, and once
 * `onRoomReady` gives the owner uid, it builds a `RoomOwnerSeatWidget` over the content view and
 * subscribes to LiveData. Owner profile, grown info, open and hidden state, wolf-game data and
 * notices, and the video-hide flag flow from those sources into the widget and the owner-name
 * `TextView`. `seatNum` is written in `getLayoutId`, and later steps read it to find the seat view
 * and to decide whether the nickname and follow button are used. The view models are fetched in
 * `onCreateView`, before the room is ready. The implemented callbacks forward cover, Hallowmas,
 * undercover and seats-info events to the widget.
 */
package com.duowan.makefriends.room.toparea.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo
import com.duowan.makefriends.common.protocol.nano.XhPlayCenter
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
import app.core.kit.room.data.bean.cover.SeatCoverInfo
import app.core.service.ServiceLocator
import app.core.kit.base.text.TextEllipsizer
import app.base.core.framework.viewmodel.ViewModelHelper
import app.room.RoomInfo2
import app.core.kit.room.data.info.bean.SmallRoomSeatsInfo
import app.core.sdk.game.undercover.role.UndercoverRoleInfo
import net.slog.SLogger
import logging.factory.SLoggerFactory

/**
 * 房主机位
 */
@Deprecated("替换成com.duowan.makefriends.room.toparea.fragment.NewRoomOwnerInfoFragment")
class RoomOwnerInfoFragment : AbsRoomLazyFragment(),
    SeatCoverCallback.OnSeatCoverLayerCallback,
    ISeatHallowmasEffect,
    IOwnerUndercoverCallback.IOwnerUndercoverShowRoleCallback,
    IOwnerUndercoverCallback.IOwnerUndercoverHideRoleCallback,
    INativeCallback.SmallRoomSeatsInfoNotification {

    private val logger: SLogger = SLoggerFactory.getLogger("RoomOwnerInfoFragment")
    /**
     * Stays -1 until `onRoomReady`; user-info updates and seat-cover events are matched against
     * it.
     */
    private var ownerUid = -1L
    /**
     * Bundle key under which `hideForVideoUi` survives fragment recreation.
     */
    private val hideForVideoKey = "KEY_HIDE_FOR_VIDEO_UI"
    /**
     * Holds the latest value delivered by `hideVideoObserver`.
     */
    private var videoUiHidden = false
    /**
     * Chooses between an alpha-animated and an immediate visibility change for the follow button.
     */
    private var hideForVideoUi = false
    /**
     * The default of 8 is replaced with the server's seat count in `getLayoutId`.
     */
    private var seatNum = 8

    // ViewModels
    private var ownerInfoViewModel: RoomOwnerInfoViewModel? = null
    private var voiceViewModel: RoomVoiceViewViewModel? = null
    private var wolfGameViewModel: WolfGameViewModel? = null

    // Seat helper
    private var seatWidget: RoomOwnerSeatWidget? = null

    /**
     * Seat count maps to layout: 0 or 4 use the 4-seat layout, 1 uses the 1-seat layout, and any
     * other value (for example 8) uses the default layout.
     */
    override fun getLayoutId(): Int {
        val serverSeatNum = ServiceLocator.get(IRoomProvider::class.java).getCurrentSeatNum()
        seatNum = serverSeatNum
        return when (serverSeatNum) {
            0, 4 -> R.layout.fragment_im_room_owner_seat_4
            1 -> R.layout.fragment_im_room_owner_seat_1
            else -> R.layout.fragment_im_room_owner_seat
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The 4-seat layout must contain `nick_name_layout`, because the lookup result is used
        // without a null check.
        if (seatNum == 0 || seatNum == 4) {
            val nickNameLayout = view.findViewById<View>(R.id.nick_name_layout)
            nickNameLayout.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        logger.info("onCreateView")
        // Restores the flag saved in `onSaveInstanceState`; it is false on first creation.
        hideForVideoUi = savedInstanceState?.getBoolean(hideForVideoKey) ?: false
        // The view models are taken from the hosting activity before the view exists, so
        // `onRoomReady` and the observers can use them.
        ownerInfoViewModel = ViewModelHelper.getViewModel(activity, RoomOwnerInfoViewModel::class.java)
        wolfGameViewModel = ViewModelHelper.getViewModel(activity, WolfGameViewModel::class.java)
        voiceViewModel = ViewModelHelper.getViewModel(activity, RoomVoiceViewViewModel::class.java)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun updateOwnerNameColor(info: GrownInfo) {
        // Privilege code 4 turns the owner name orange; otherwise the name is reset to white so an
        // earlier colour does not linger.
        if (info.hasPrivilege(4)) {
            getSeatView(seatNum)?.findViewById<TextView>(
                R.id
                .tv_owner_name
            )?.setTextColor(Color.parseColor("#ffaa00"))
        } else {
            getSeatView(seatNum)?.findViewById<TextView>(
                R.id
                .tv_owner_name
            )?.setTextColor(Color.WHITE)
        }
    }

    override fun onRoomReady(roomInfo: RoomInfo2) {
        // Skips setup when the fragment is no longer attached.
        if (isDetached) return
        ownerUid = roomInfo.ownerInfo.uid
        logger.info("[onRoomReady] owner: $ownerUid")

        // 初始化 ViewModel
        ownerInfoViewModel?.setOwnerUid(ownerUid)

        // 初始化 SeatWidget
        seatWidget = getContentView()?.let { RoomOwnerSeatWidget(ownerUid, it, this) }

        // Runs after `seatWidget` is assigned so the observers can reach it; if there is no
        // content view, the widget stays null and its calls are skipped.
        refreshOwnerSeat()
    }

    private fun refreshOwnerSeat() {
        initOwnerInfo()
        observeViewModels()
        // Only layouts other than the 0-, 1- and 4-seat ones get the follow button.
        if (seatNum != 1 && seatNum != 0 && seatNum != 4) observeFollowButton()
    }

    /**关注按钮监听*/
    private fun observeFollowButton() {
        // Looked up once and captured by both the observer and the click listener below.
        var followView: TextView? = getSeatView(seatNum)?.findViewById<TextView>(R.id.tv_owner_follow)
        // 观察关注按钮显示状态
        ownerInfoViewModel?.getFollowButtonData()?.removeObservers(this)
        ownerInfoViewModel?.getFollowButtonData()?.observe(this, Observer<Boolean> { hide ->
            hide?.let {
                val visibility = if (it) View.GONE else View.VISIBLE
                // `true` from the LiveData means hide, so `true` maps to `GONE`.
                if (hideForVideoUi) {
                    followView?.setVisibilityWithAlpha(visibility)
                } else {
                    followView?.visibility = visibility
                }
            }
        })

        // 关注按钮点击事件
        followView?.setOnClickListener {
            // The button hides at once on tap, before the follow request completes; a later
            // LiveData value can show it again.
            it.visibility = View.GONE
            ownerInfoViewModel?.follow()
        }
    }

    private fun observeViewModels() {
        // Drop this fragment's earlier registrations so that each observer below is held once.
        ownerInfoViewModel?.getGrownInfoData()?.removeObservers(this)
        ownerInfoViewModel?.getOpenStateData()?.removeObservers(this)
        ownerInfoViewModel?.getOwnerSeatHiddenData()?.removeObservers(this)
        voiceViewModel?.wolfGameData?.removeObservers(this)
        wolfGameViewModel?.startNotify?.removeObservers(this)
        wolfGameViewModel?.endNotify?.removeObservers(this)
        wolfGameViewModel?.phaseData?.removeObservers(this)
        // 观察主持人信息
        ownerInfoViewModel?.getGrownInfoData()?.observe(this, Observer<GrownInfo> { info ->
            info?.let { updateOwnerInfo(it) }
        })

        // A non-null open flag goes to `updateSeatVisibility`, which also checks whether the
        // content view is visible.
        ownerInfoViewModel?.getOpenStateData()?.observe(this, Observer<Boolean> { hidden ->
            hidden?.let { updateSeatVisibility(it) }
        })

        // Only the owner's own client listens to the video-hide flag; removing the observer first
        // keeps it registered once across refreshes.
        if (ServiceLocator.get(ILogin::class.java).myUid == ownerUid) {
            XhVoiceLogic.hideVideoData?.removeObserver(hideVideoObserver)
            XhVoiceLogic.hideVideoData?.observe(this, hideVideoObserver)
        }

        // 观察是否隐藏机位
        ownerInfoViewModel?.getOwnerSeatHiddenData()?.observe(this, Observer<Boolean> { hidden ->
            hidden?.let { seatWidget?.setSeatVisible(!it) }
        })

        // 观察狼人杀游戏数据
        voiceViewModel?.wolfGameData?.observe(this, Observer<XhPlayCenter.GetWolfGameDataRes> { data ->
            if (data != null) {
                // Non-null game data refreshes the wolf-game display, and null resets it.
                seatWidget?.refreshWolfGame()
            } else {
                seatWidget?.resetWolfGame()
            }
        })

        // 观察游戏开始通知
        wolfGameViewModel?.startNotify?.observe(this, Observer<XhPlayCenter.StartWolfGameNotify> {
            seatWidget?.refreshWolfGame()
        })

        // 观察游戏结束通知
        wolfGameViewModel?.endNotify?.observe(this, Observer<XhPlayCenter.EndWolfGameNotify> {
            seatWidget?.let {
                it.resetWolfGame()
            }
        })

        wolfGameViewModel?.phaseData?.observe(
            this, Observer<Int> {
                // Only phase value 8 triggers the refresh of both the wolf-game display and the
                // seat status; other phases are ignored.
                if (it == 8) {
                    seatWidget?.refreshWolfGame()
                    seatWidget?.let {
                        it.refreshSeatStatus()
                    }
                }
            })
    }

    /**
     * Kept as a field so the same instance can be removed from `XhVoiceLogic.hideVideoData` in
     * `observeViewModels` and in `onDestroyView`.
     */
    private val hideVideoObserver = Observer<Boolean> {
        if (it != null) {
            seatWidget?.updateVideoHide(it)
        }
        videoUiHidden = it
    }

    override fun onDestroyView() {
        logger.info("onDestroyView===")
        super.onDestroyView()
        // The observer is removed explicitly by instance when the view is destroyed.
        XhVoiceLogic.hideVideoData?.removeObserver(hideVideoObserver)
    }

    private fun initOwnerInfo() {
        // 使用 IPersonal 获取用户信息
        ServiceLocator.get(IPersonal::class.java).getUserInfoLD(ownerUid).observe(
            this@RoomOwnerInfoFragment,
            Observer<UserInfo> { userInfo ->
                if (userInfo != null && userInfo.uid.toLong() == ownerUid) {
                    // Updates are applied only when the uid matches the owner, and the nickname is
                    // cut to 12 by `TextEllipsizer`.
                    logger.info("[initOwnerInfo] update user info for owner: $ownerUid")

                    seatWidget?.updateUserInfo(userInfo)

                    // 更新昵称
                    val seatView = getSeatView(seatNum)
                    seatView?.findViewById<TextView>(R.id.tv_owner_name)?.apply {
                        text = TextEllipsizer.ellipsize(userInfo.nickname, 12)
                    }
                }
            }
        )
    }

    /**
     * Seat counts below 8 use the single-owner seat view, and 8 or more use the normal one; for
     * example, 4 gives `seat_single_owner` and 8 gives `seat_normal`.
     */
    private fun getSeatView(seatNum: Int): View? {
        var seatView: View?
        if (seatNum < 8) {
            seatView = getContentView()?.findViewById(R.id.seat_single_owner)
        } else {
            seatView = getContentView()?.findViewById(R.id.seat_normal)
        }
        return seatView
    }

    private fun updateSeatVisibility(isOpen: Boolean) {
        // A content view that is not visible always gets the closed state, whatever `isOpen` says.
        if (getContentView()?.visibility == View.VISIBLE) {
            if (isOpen) {
                seatWidget?.showOpenState()
            } else {
                seatWidget?.showClosedState()
            }
        } else {
            seatWidget?.showClosedState()
        }
    }

    /**
     * Order matters: the widget and colour update first, then the top-level privilege span is
     * built from the name text.
     */
    private fun updateOwnerInfo(info: GrownInfo) {
        seatWidget?.updateGrownInfo(info)
        updateOwnerNameColor(info)
        if (info.hasPrivilege(ServiceLocator.get(INielloPrivilege::class.java).topLevelMagicCode)) {
            getSeatView(seatNum)?.findViewById<TextView>(R.id.tv_owner_name)?.apply {
                // `post` defers the span until queued UI work has run; the name is then cut to 11
                // and wrapped by `makeTopSpanText`.
                post {
                    val nameSpan = TextEllipsizer.ellipsize(text.toString(), 11)
                    text = ServiceLocator.get(INielloPrivilege::class.java).makeTopSpanText(nameSpan)
                }
            }
        }
    }


    /**主持人机位覆盖层回调*/
    override fun onSeatCoverLayer(info: SeatCoverInfo) {
        // Covers addressed to other users are ignored.
        if (info.uid == ownerUid) {
            seatWidget?.showSeatCover(info)
        }
    }

    override fun onSeatHallowmasEffect(folderPath: String) {
        seatWidget?.showHallowmasEffect(folderPath)
    }

    override fun onOwnerUndercoverShowRole(isMyRole: Boolean, info: UndercoverRoleInfo) {
        //主持人显示卧底角色UI
        seatWidget?.showUndercoverRole(isMyRole, info)
    }

    override fun onOwnerUndercoverHideRole() {
        //主持人隐藏卧底角色UI
        seatWidget?.hideUndercoverRole()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the video-UI flag so `onCreateView` can restore it.
        outState.putBoolean(hideForVideoKey, hideForVideoUi)
        super.onSaveInstanceState(outState)
    }

    /**狼人杀:显示狼人杀状态机位*/
    override fun onSmallRoomSeatsInfoNotification(smallRoomSeatsInfo: SmallRoomSeatsInfo?) {
        // Returns early unless the wolf-game status text is non-empty, and a missing view model
        // counts as empty; the notification payload itself is not read.
        if (!(wolfGameViewModel?.statusText?.isNotEmpty() ?: false)) return
        seatWidget?.refreshWolfGame()
    }
}
