package com.duowan.makefriends.room.dialog

import com.duowan.makefriends.common.provider.login.api.ILogin
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.data.UserSystemTag
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.app.data.ImPageFrom
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.common.provider.xunhuanroom.callback.CallbackLifeCycle
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IPersonInfoNotify
import com.duowan.makefriends.room.RoomChatActivity
import com.duowan.makefriends.room.RoomModel
import com.duowan.makefriends.videoroom.activity.VideoChatActivity
import com.duowan.makefriends.xunhuanroom.wolfgame.WolfGameViewModel
import com.duowan.xunyou.R
import kotlinx.coroutines.launch

/**
 * The in-room user card: the user's head, name, sex and age, tags, the flower (or sweet kiss)
 * button, the actions a viewer may take on the user, and the wolf-kill button for a playing seat.
 */
class RoomPersonCardDialog : DialogFragment() {
    var uid = 0L
        private set
    /** Where the card was opened from (the tap point), as statistics name it. */
    var source = 0
        private set

    var flowerView: View? = null
    var flowerText: TextView? = null
    var flowerIcon: View? = null
    var actionView: CardActionView? = null
    var avatarFrameHead: AvatarFrameHead? = null
    var nicknameView: TextView? = null
    var sexAgeView: TextView? = null
    var bottomButtonView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = arguments?.getLong(KEY_UID) ?: 0L
        source = arguments?.getInt(KEY_SOURCE) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.room_person_card_roomsb, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shownUid = uid
        flowerView = view.findViewById(R.id.card_flower)
        flowerText = view.findViewById(R.id.card_flower_text)
        flowerIcon = view.findViewById(R.id.card_flower_icon)
        actionView = view.findViewById(R.id.card_actions)
        avatarFrameHead = view.findViewById(R.id.card_avatar)
        nicknameView = view.findViewById(R.id.card_nickname)
        sexAgeView = view.findViewById(R.id.card_sex_age)
        bottomButtonView = view.findViewById(R.id.card_bottom_button)
        avatarFrameHead?.setOnClickListener(NavigateClickListener)

        ServiceLocator.get(IPersonal::class.java).getUserInfoLD(uid).observe(this, UserInfoObserver(this))
        lifecycleScope.launch { InitFlowerTask(this@RoomPersonCardDialog).run() }
        lifecycleScope.launch { InitUserInfoTask(this@RoomPersonCardDialog).run() }
        // The user's own card offers only the profile.
        if (uid == ServiceLocator.get(ILogin::class.java).myUid) {
            actionView?.init(FourthAction())
        } else {
            val privileged = ServiceLocator.get(ISmallRoomLogic::class.java).isRoomOwner() ||
                ServiceLocator.get(IRoomRoleApi::class.java).isRoomManager()
            InitCardActions(this).invoke(privileged, null)
        }
        activity?.let { WolfKillRunnable(this, ViewModelHelper.getViewModel(it, WolfGameViewModel::class.java)).invoke() }
    }

    fun `_$_findCachedViewById`(id: Int): View? = view?.findViewById(id)

    /** A tag carries only its id, no name to show, so the tag line stays hidden (showTags). */
    fun bindTags(tags: List<UserSystemTag>) {
    }

    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager, TAG)

    /** Asks to have the user taken out of the room, after the viewer confirms. */
    inner class LeaveRoomAction : CardActionView.Action {
        val dialog get() = this@RoomPersonCardDialog
        override val label = "请出房间"

        override fun onClick(v: View) {
            val box = MessageBox(v.context)
            box.setText("", "确定将ta请出房间吗？")
            box.setButtonText("确定", LeaveRoomNielloClickListener(this, box), "取消", LeaveRoomDismissListener(box))
            box.showMsgBox()
        }
    }

    /** Opens the whisper (private chat) with the user. */
    inner class SecondAction : CardActionView.Action {
        override val label = "私聊"

        override fun onClick(v: View) {
            dismissAllowingStateLoss()
            ServiceLocator.get(IAppProvider::class.java).navigateMsgChat(v.context, uid, ImPageFrom.UNKNOW)
        }
    }

    /** Takes the user off the mic (seat), after the viewer confirms, when the user is seated. */
    inner class OffMicAction : CardActionView.Action {
        val dialog get() = this@RoomPersonCardDialog
        override val label = "抱下麦"

        override fun onClick(v: View) {
            val box = MessageBox(v.context)
            box.setText("", "确定将ta抱下麦吗？")
            box.setButtonText("确定", View.OnClickListener {
                box.hideMsgBox()
                ServiceLocator.callback(IPersonInfoNotify::class.java).isInSeat(uid,
                    CallbackLifeCycle(lifecycle) { inSeat, _ -> OffMicResultHandler(this).invoke(inSeat) })
            }, "取消", MessageBoxDismissListener(box))
            box.showMsgBox()
        }
    }

    /** Opens the user's profile. */
    inner class FourthAction : CardActionView.Action {
        override val label = "资料"

        override fun onClick(v: View) = NavigateClickListener.onClick(v)
    }

    /** Builds the card of uid, opened from clickPoint; the room roles are read when it shows. */
    class Builder {
        fun build(hostUid: Long, uid: Long, clickPoint: Int, isSelfHost: Boolean, isRoomHost: Boolean, hostIsSeatUser: Boolean) =
            RoomPersonCardDialog().apply {
                arguments = Bundle().apply {
                    putLong(KEY_UID, uid)
                    putInt(KEY_SOURCE, clickPoint)
                }
            }
    }

    companion object {
        private const val TAG = "RoomPersonCardDialog"
        private const val KEY_UID = "uid"
        private const val KEY_SOURCE = "source"

        @Volatile
        private var shownUid = 0L

        /** The user of the card shown last. */
        @JvmStatic
        fun targetUid() = shownUid

        /** The room model the card acts through: only while it is shown over the room or video room screen. */
        @JvmStatic
        fun roomModelOf(dialog: RoomPersonCardDialog): RoomModel? =
            if (dialog.activity is RoomChatActivity || dialog.activity is VideoChatActivity) RoomModel.instance() else null

        @JvmStatic
        fun showFlowerHint(dialog: RoomPersonCardDialog) {
            dialog.view?.findViewById<View>(R.id.card_flower_hint)?.visibility = View.VISIBLE
        }

        @JvmStatic
        fun showTags(dialog: RoomPersonCardDialog, tags: List<UserSystemTag>) {
            dialog.view?.findViewById<View>(R.id.card_tags)?.visibility = View.GONE
        }

        /** The seat the card's user sits on in the current room, -1 when not seated. */
        @JvmStatic
        fun seatNoOf(dialog: RoomPersonCardDialog): Int =
            ServiceLocator.get(ISmallRoomLogic::class.java).curRoomInfo?.seatList()
                ?.firstOrNull { it.seatUid() == dialog.uid }?.seatIndex() ?: -1
    }
}
