/*
 * Shows a two-panel ViewSwitcher tip that invites one user onto a seat. RoomInviteObserver calls
 * showUserTip for each user who is not seated; it posts a runnable on the main handler that fills
 * the next panel, shows it, and arms endRunnable after inviteTimeout. The tip ends through
 * endRunnable, through a seat removal of the shown user, or through an invite result; each of
 * these clears uid and the live data, and the switcher is hidden when showNextTip() returns true.
 * uid is the shared state and is non-zero while a tip is showing. release cancels every pending
 * runnable and resets the panel index and uid; it runs on destroy and when the close icon is
 * clicked.
 */
package com.duowan.makefriends.room.seat.invite

import android.animation.AnimatorSet
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.lifecycle.lifecycleScope
import app.common.core.feedback.pref.PrefLocator
import app.core.kit.module.widget.style.setGradientBackground
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomAction
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.framework.anim.ObjectAnimators
import com.duowan.makefriends.framework.callback.Callback
import com.duowan.makefriends.framework.callback.LifecycleQCallback
import app.context.AppContextHolder
import com.duowan.makefriends.room.RoomChatActivity
import com.duowan.makefriends.room.RoomModel
import com.duowan.makefriends.room.dialog.RoomPersonCardDialog
import com.duowan.makefriends.room.seat.pref.SeatPref
import com.duowan.makefriends.room.seat.report.SeatStatics
import com.duowan.xunyou.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import net.telrira.lib.defaultExceptionHandler
import net.telrira.lib.tryEx
import u5d30.u4ee6.u4adf

/**
 * Shows the tip that lets the room owner invite a user onto a free seat.
 */
class RoomInviteViewPlugin(activity: RoomChatActivity) : RoomSeatInvitePlugin(activity) {

    /**
     * uid of the user in the current tip; 0 means no tip, which is what isShowingTip reads.
     */
    private var uid: Long = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Panel of the switcher that the next tip fills, toggling between 0 and 1, so consecutive tips
     * alternate children and the switcher animates from the old panel to the new one.
     */
    @Volatile
    private var displayBrocastIndex: Int = 0

    private var switcher: ViewSwitcher? = null
    private var switchRunnable: Runnable ?= null
    /**
     * Ends the current tip; posted after inviteTimeout, after an invite result, or at once when
     * the shown user leaves a seat.
     */
    private var endRunnable: Runnable = Runnable {
        logger.info("showUserTip endBrocastRunnable")
        uid = 0
        userInfoLiveData.value = null
        if (showNextTip()) {
            switcher?.let {
                val animator = ObjectAnimators.ofFloat(it, "alpha", 1f, 0f)
                AnimatorSet().apply {
                    playTogether(animator)
                    duration = 500
                    start()
                }
            }
            switcher?.visibility = View.GONE
            // Reset so the first tip after hiding starts on panel 0 again.
            displayBrocastIndex = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onCreate() {
        super.onCreate()
        // Bound to the activity, so the observer stops with it.
        userInfoLiveData.observe(activity, RoomInviteObserver(this))
    }

    override fun onSeatUserRemoved(uid: Long) {
        super.onSeatUserRemoved(uid)
        // Only the user in the current tip matters; removing the pending timeout before posting
        // keeps endRunnable from running twice.
        if (this.uid == uid) {
            handler.removeCallbacks(endRunnable)
            handler.post(endRunnable)
        }
    }

    fun showUserTip(userInfo: UserInfo) {
        // Cancels the previous tip's timeout so it cannot end the new tip early.
        handler.removeCallbacks(endRunnable)

        switcher = activity.findViewById(R.id.invite_user_tip)
        switcher?.let {
            logger.info("showUserTip userInfo:$userInfo")
            // The views are filled and uid is set only when this runnable runs on the handler, not
            // when showUserTip is called.
            switchRunnable = Runnable {
                this.uid = userInfo.uid
                SeatStatics.getInstance().seatReport().reportInviteSeatShow(uid = this.uid)
                logger.info("showUserTip switchBrocastRunnable displayBrocastIndex:$displayBrocastIndex")
                // Fades in only when the tip was hidden; when it is already visible, the
                // switcher's in and out animations carry the change of child.
                if (switcher?.visibility == View.GONE) {
                    val animator = ObjectAnimators.ofFloat(switcher!!, "alpha", 0f, 1f)
                    AnimatorSet().apply {
                        playTogether(animator)
                        duration = 500
                        start()
                    }
                    logger.info("showUserTip view show")
                    switcher?.visibility = View.VISIBLE
                }

                // Fills the child that displayBrocastIndex points at; for example, index 0 fills
                // child 0, shows it, and then sets the index to 1 for the next tip.
                val currentView = switcher?.getChildAt(displayBrocastIndex)
                val ivSeatHead = currentView?.findViewById<ImageView>(R.id.iv_seat_head)
                val tvSessionTag = currentView?.findViewById<TextView>(R.id.tv_seat_tip)
                val btSeatInvite = currentView?.findViewById<Button>(R.id.bt_seat_invite)
                currentView?.findViewById<View>(R.id.iv_invite_seat_close)?.apply {
                    setOnClickListener {
                        activity.lifecycleScope.launch(u4adf.婍() + defaultExceptionHandler() + CoroutineName("")) {
                            PrefLocator.get(SeatPref::class.java).putCanShowInviteSeatTip(false)
                        }
                        // Both the stored preference and SeatInviteConfig are turned off before
                        // the tip is released.
                        SeatInviteConfig.setCanShowTip(false)
                        release()
                    }
                }

                btSeatInvite?.apply {
                    // 设置按钮背景样式
                    setGradientBackground(0F, intArrayOf(
                            Color.parseColor("#FFE8B2"),
                            Color.parseColor("#FFCD6F")
                    ), radius = AppContextHolder.getContext().resources.getDimension(R.dimen.px10dp))
                }

                btSeatInvite?.setOnClickListener {
                    // Stops the timeout while the invite is pending; every branch below re-arms
                    // the timeout or posts endRunnable.
                    handler.removeCallbacks(endRunnable)

                    // The first seat with seatUid 0 and seatStatus 0; null when the room or seat
                    // list is absent or no seat matches.
                    val freeSeat = ServiceLocator.get(ISmallRoomLogic::class.java)
                            .curRoomInfo?.seatList()?.firstOrNull { s ->
                                s.seatUid() == 0L && s.seatStatus() == 0
                            }
                    if (freeSeat == null) {
                        ToastUtil.show("没有空余座位")
                        handler.postDelayed(endRunnable, inviteTimeout)
                    } else {
                        // Captured before the async request, because endRunnable or a new tip can
                        // change this.uid before the callback reports the click.
                        val inviteUid = this.uid
                        ServiceLocator.get(IRoomAction::class.java).sendOwnerDragUserRequest(inviteUid, true, freeSeat.seatIndex(), LifecycleQCallback(activity, true, object : Callback<Int> {
                            override fun onCall(t: Int?) {
                                // Results 0 and 19 each show a toast; any other value shows none,
                                // but the click is still reported and the tip is still ended.
                                when (t) {
                                    0 -> {
                                        ToastUtil.show("已邀请")
                                    }
                                    19 -> {
                                        ToastUtil.show(R.string.xh_room_seat_full)
                                    }
                                }
                                SeatStatics.getInstance().seatReport().reportInviteSeatClick(uid = inviteUid)
                                handler.post(endRunnable)
                            }
                        }))
                    }
                }

                ivSeatHead?.setOnClickListener { v ->
                    val roomModel = activity.getModel(RoomModel::class.java)
                    val hostUid = roomModel.getMasterUid()
                    // isSelfHost is set from whether the current user is seated, and isRoomHost
                    // from whether the tip user is seated.
                    val isSelfHost = roomModel.isUserInSeat(ServiceLocator.get(ILogin::class.java).myUid)
                    val isRoomHost = roomModel.isUserInSeat(this@RoomInviteViewPlugin.uid)
                    val hostIsSeatUser = roomModel.getMasterUid() == this@RoomInviteViewPlugin.uid
                    val clickPoint = 0
                    val builder = RoomPersonCardDialog.Builder().build(hostUid, this@RoomInviteViewPlugin.uid, clickPoint, isSelfHost, isRoomHost, hostIsSeatUser)
                    builder.show(activity)
                }
                ImageLoader.with(activity)
                        .loadPortrait(userInfo.portrait)
                        .placeholder(userInfo.placeHolder)
                        .transformCircle()
                        .into(ivSeatHead)
                tvSessionTag?.text = sessionTag
                tryEx {
                    switcher?.displayedChild = displayBrocastIndex
                }
                when (displayBrocastIndex) {
                    0 -> {
                        displayBrocastIndex = 1
                    }
                    1 -> {
                        displayBrocastIndex = 0
                    }
                }
                logger.info("showUserTip switchBrocastRunnable run displayBrocastIndex:$displayBrocastIndex")
                // Each tip stays up for inviteTimeout unless an invite, the close icon or a seat
                // removal ends it first.
                handler.postDelayed(endRunnable, inviteTimeout)
            }
            // The animations are set before the runnable is posted, so they already apply to the
            // first change of displayedChild.
            it.setInAnimation(activity, R.anim.xh_room_head_phone_push_in)
            it.setOutAnimation(activity, R.anim.xh_room_head_phone_push_out)
            it.inAnimation?.duration = 700
            it.outAnimation?.duration = 700
            handler.post(switchRunnable)
        }
    }

    override fun isShowingTip(): Boolean = uid != 0L

    override fun release() {
        super.release()
        logger.info("release")
        // A null token removes both a pending switchRunnable and a pending endRunnable.
        handler.removeCallbacksAndMessages(null)
        switcher?.visibility = View.GONE
        displayBrocastIndex = 0
        uid = 0
    }
}
