/*
 * Shows the room owner's seat and name area while the room is in video mode. onRoomReady records
 * the owner uid, passes it to RoomOwnerInfoViewModel, builds a RoomOwnerSeatWidget on the content
 * view, and then subscribes to the owner's user info and to the view model and speaker LiveData.
 * onVideoPlayUiEvent sets the hideForVideoUi flag, and that flag also survives view recreation
 * through the saved Bundle. While the flag is set, speaker, follow and seat-cover updates are
 * recorded or dropped rather than drawn. speakerOff and followVisible keep the latest values so an
 * ALL_SHOW event can apply them again.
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
import com.duowan.makefriends.common.provider.app.callback.SeatCoverCallback
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuan.api.INielloPrivilege
import com.duowan.makefriends.common.provider.xunhuanroom.video.VideoPlayUiStatus
import com.duowan.makefriends.common.provider.xunhuanroom.video.XhVideoEvents
import com.duowan.makefriends.framework.kt.setVisibilityWithAlpha
import com.duowan.makefriends.room.XhVoiceLogic
import com.duowan.makefriends.room.seat.callback.ISeatHallowmasEffect
import com.duowan.makefriends.room.toparea.RoomOwnerSeatWidget
import com.duowan.makefriends.room.toparea.callback.IOwnerUndercoverCallback
import com.duowan.makefriends.room.toparea.viewmodel.RoomOwnerInfoViewModel
import com.duowan.xunyou.R

import net.slog.SLogger
import logging.factory.SLoggerFactory

import app.room.RoomInfo2
import app.core.kit.room.data.bean.cover.SeatCoverInfo
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import app.core.kit.base.text.TextEllipsizer
import app.core.sdk.game.undercover.role.UndercoverRoleInfo

/**
 * 视频模式下的房主信息区域。
 */
class RoomVideoOwnerInfoFragment: AbsRoomLazyFragment(),
    SeatCoverCallback.OnSeatCoverLayerCallback,
    ISeatHallowmasEffect,
    IOwnerUndercoverCallback.IOwnerUndercoverShowRoleCallback,
    IOwnerUndercoverCallback.IOwnerUndercoverHideRoleCallback,
    XhVideoEvents.OnVideoPlayUiEvent {

    private val logger: SLogger = SLoggerFactory.getLogger("RoomVideoOwnerInfoFragment")

    override fun getLayoutId(): Int = R.layout.room_fragment_video_owner_info

    /**
     * Stays -1 until onRoomReady. Every observer is registered after it is set, because they
     * compare incoming uids against it.
     */
    private var ownerUid: Long = -1

    /**
     * Both stay null until onCreateView and onRoomReady. Every use goes through ?., so callbacks
     * that arrive earlier change nothing.
     */
    private var ownerInfoViewModel: RoomOwnerInfoViewModel? = null
    private var seatWidget: RoomOwnerSeatWidget? = null

    /**
     * 视频 UI 全部隐藏（ALL_HIDE）时为 true
     */
    private var hideForVideoUi: Boolean = false

    /**
     * Holds the last isLoudSpeaker value. It starts true, so ALL_SHOW keeps the speaker-off icon
     * gone until a value arrives. It only changes when the local user is the owner.
     */
    private var speakerOff: Boolean = true
    /**
     * Records whether the follow button should show, even while the UI is hidden, so ALL_SHOW can
     * restore it.
     */
    private var followVisible: Boolean = false
    private val keyHideForVideoUi = "KEY_HIDE_FOR_VIDEO_UI"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On first creation there is no Bundle, so the flag defaults to false. After recreation
        // the saved hidden state is restored before any observer fires.
        hideForVideoUi = savedInstanceState?.getBoolean(keyHideForVideoUi) ?: false
        // The view model is fetched against the activity rather than this fragment.
        ownerInfoViewModel = ViewModelHelper.getViewModel<RoomOwnerInfoViewModel>(activity, RoomOwnerInfoViewModel::class.java)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onRoomReady(roomInfo: RoomInfo2) {
        ownerUid = roomInfo.ownerInfo.uid
        logger.info("[onRoomReady] owner: $ownerUid")
        ownerInfoViewModel?.setOwnerUid(ownerUid)
        // The widget is created only when a content view exists. Otherwise every later seatWidget
        // call does nothing.
        seatWidget = getContentView()?.let { RoomOwnerSeatWidget(ownerUid, it, this) }
        initOwnerInfo()
        observeViewModels()
        bindFollowButton()
    }

    private fun observeViewModels() {
        ownerInfoViewModel?.getGrownInfoData()?.observe(this, object: Observer<GrownInfo> {
            override fun onChanged(info: GrownInfo?) {
                // Null emissions are ignored here and in the other observers below.
                info ?: return
                applyGrownInfo(info)
            }
        })

        ownerInfoViewModel?.getOpenStateData()?.observe(this, object: Observer<Boolean> {
            override fun onChanged(isOpen: Boolean?) {
                isOpen ?: return
                applySeatPanelState(isOpen)
            }
        })

        // The speaker state is observed only when the logged-in user is the room owner.
        if (ServiceLocator.get<ILogin>(ILogin::class.java).myUid == ownerUid) {
            XhVoiceLogic.getSpeakerStateData()?.observe(this, object: Observer<Boolean> {
                override fun onChanged(isLoudSpeaker: Boolean?) {
                    isLoudSpeaker ?: return
                    // While hidden, the widget is not touched, but the value is still stored so
                    // onVideoPlayUiEvent can redraw the icon later.
                    if (!hideForVideoUi) {
                        seatWidget?.updateSpeakerState(isLoudSpeaker)
                    }
                    speakerOff = isLoudSpeaker
                }
            })
        }

        ownerInfoViewModel?.getOwnerSeatHiddenData()?.observe(this, object: Observer<Boolean> {
            override fun onChanged(isOwner: Boolean?) {
                isOwner ?: return
                // A true emission hides the owner seat, and false shows it.
                seatWidget?.setSeatVisible(!isOwner)
            }
        })
    }

    private fun initOwnerInfo() {
        ServiceLocator.get<IPersonal>(IPersonal::class.java)
            .getUserInfoLD(ownerUid)
            .observe(this, object: Observer<UserInfo> {
                override fun onChanged(userInfo: UserInfo?) {
                    // Emissions for any other uid are skipped, for example if the LiveData
                    // delivers another user's record.
                    if (userInfo != null && userInfo.uid == ownerUid) {
                        logger.info("[initOwnerInfo] update user info for owner: $ownerUid")
                        seatWidget?.updateUserInfo(userInfo)
                        view?.findViewById<TextView>(R.id.tv_owner_name)?.text =
                            userInfo.nickname.orEmpty().limitWithEllipsis(10)
                    }
                }
            })
    }

    /**
     * Cuts by String.length. For example, "abcdefghijk" with limit 10 gives "abcdefghij...", while
     * a string of exactly 10 characters is returned unchanged.
     */
    private fun String.limitWithEllipsis(limit: Int): String {
        return if (this.length > limit) {
            this.substring(0, limit) + "..."
        } else {
            this
        }
    }

    private fun applyGrownInfo(info: GrownInfo) {
        seatWidget?.updateGrownInfo(info)
        setOwnerNameColor(info)
        val magicCode = ServiceLocator.get<INielloPrivilege>(INielloPrivilege::class.java).topLevelMagicCode
        // Only owners holding the privilege code supplied by INielloPrivilege get the special name
        // styling.
        if (info.hasPrivilege(magicCode)) {
            // Posted to the view's message queue, so the current name text is read and rewrapped
            // on a later main-thread pass, shortened by TextEllipsizer to 9 before makeTopSpanText
            // styles it.
            view?.findViewById<TextView>(R.id.tv_owner_name)?.post {
                val rawName = view?.findViewById<TextView>(R.id.tv_owner_name)?.text
                view?.findViewById<TextView>(R.id.tv_owner_name)?.text = ServiceLocator.get<INielloPrivilege>(INielloPrivilege::class.java).makeTopSpanText(
                    TextEllipsizer.ellipsize(rawName.toString(), 9))
            }
        }
    }

    private fun setOwnerNameColor(info: GrownInfo) {
        // Privilege 4 selects a fixed highlight color. Every other case resets the name to white.
        if (info.hasPrivilege(4)) {
            view?.findViewById<TextView>(R.id.tv_owner_name)?.setTextColor(Color.parseColor("#ffaa00"))
        } else {
            view?.findViewById<TextView>(R.id.tv_owner_name)?.setTextColor(Color.WHITE)
        }
    }

    private fun bindFollowButton() {
        ownerInfoViewModel?.getFollowButtonData()?.observe(this, object: Observer<Boolean> {
            override fun onChanged(isOwner: Boolean?) {
                isOwner ?: return
                val visibility = if (isOwner) View.GONE else View.VISIBLE
                // An owner viewing their own room gets false, so the button never shows for them.
                followVisible = !isOwner
                // While hidden the button stays gone; otherwise visibility is set directly.
                if (hideForVideoUi) {
                    view?.findViewById<TextView>(R.id.tv_owner_follow)?.visibility = View.GONE
                } else {
                    view?.findViewById<TextView>(R.id.tv_owner_follow)?.visibility = visibility
                }
            }
        })
        view?.findViewById<TextView>(R.id.tv_owner_follow)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Hiding the button and clearing followVisible before calling follow() keeps a
                // later ALL_SHOW from bringing the button back.
                v?.visibility = View.GONE
                followVisible = false
                ownerInfoViewModel?.follow()
            }
        })
    }

    private fun applySeatPanelState(isOpen: Boolean) {
        val seatInfoContainer = getContentView()
        // The open state is shown only when the content view is visible. Any other visibility, or
        // a missing view, forces the closed state.
        if (seatInfoContainer?.visibility == View.VISIBLE) {
            if (isOpen) {
                seatWidget?.showOpenState()
            } else {
                seatWidget?.showClosedState()
            }
        } else {
            seatWidget?.showClosedState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSeatCoverLayer(seatCoverEvent: SeatCoverInfo) {
        // Covers for other uids are ignored. While the UI is hidden, the event is dropped rather
        // than replayed later.
        if (seatCoverEvent.getUid() == ownerUid && !hideForVideoUi) {
            seatWidget?.showSeatCover(seatCoverEvent)
        }
    }

    override fun onSeatHallowmasEffect(folderPath: String) {
        // Forwarded whatever the value of hideForVideoUi.
        seatWidget?.showHallowmasEffect(folderPath)
    }

    override fun onOwnerUndercoverShowRole(isMyRole: Boolean, roleInfo: UndercoverRoleInfo) {
        seatWidget?.showUndercoverRole(isMyRole, roleInfo)
    }

    override fun onOwnerUndercoverHideRole() {
        seatWidget?.hideUndercoverRole()
    }

    /**
     * 视频模式 UI 显隐回调
     * - ALL_SHOW：显示房主信息、扬声器图标、关注按钮
     * - 其它状态：隐藏上述内容
     */
    override fun onVideoPlayUiEvent(status: VideoPlayUiStatus) {
        // Only ALL_HIDE sets the flag. Any other non-ALL_SHOW status hides the views below but
        // leaves the flag false, so observers keep drawing speaker and follow updates.
        hideForVideoUi = (status == VideoPlayUiStatus.ALL_HIDE)
        if (status == VideoPlayUiStatus.ALL_SHOW) {
            view?.findViewById<androidx.constraintlayout.widget.Group>(R.id.group_owner_info)?.visibility = View.VISIBLE
            // If speakerOff is true, the icon stays gone. If it is false, the icon is shown.
            view?.findViewById<android.widget.ImageView>(R.id.iv_owner_speaker_off)?.visibility =
                if (speakerOff) View.GONE else View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_owner_follow)?.setVisibilityWithAlpha(
                if (followVisible) View.VISIBLE else View.GONE)
            seatWidget?.getLabelView()?.setVisibilityWithAlpha(View.VISIBLE)
        } else {
            view?.findViewById<androidx.constraintlayout.widget.Group>(R.id.group_owner_info)?.visibility = View.GONE
            view?.findViewById<android.widget.ImageView>(R.id.iv_owner_speaker_off)?.visibility = View.GONE
            // The alpha-based hide runs first, and then visibility is forced to GONE so the view
            // takes no layout space.
            view?.findViewById<TextView>(R.id.tv_owner_follow)?.setVisibilityWithAlpha(View.INVISIBLE)
            view?.findViewById<TextView>(R.id.tv_owner_follow)?.visibility = View.GONE
            // Running seat effects are stopped before the label is hidden.
            seatWidget?.stopEffects()
            seatWidget?.getLabelView()?.setVisibilityWithAlpha(View.INVISIBLE)
            seatWidget?.getLabelView()?.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving the flag here lets onCreateView restore it after the view is recreated.
        outState.putBoolean(keyHideForVideoUi, hideForVideoUi)
        super.onSaveInstanceState(outState)
    }
}
