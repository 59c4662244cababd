package com.duowan.makefriends.room

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomBattleApi
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.xunhuanroom.roombattle.resultfragments.BattleResultFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import base.app.core.game.state.round.GameRoundManager
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.input.BaseInputFragment
import com.duowan.makefriends.music.component.MusicRootActivity
import com.duowan.makefriends.room.roomchat.RoomBoardModel
import com.duowan.makefriends.room.roomchat.chatsidepager.SideChatBoard
import com.duowan.makefriends.room.seat.invite.RoomInviteViewPlugin
import com.duowan.makefriends.room.seat.panel.RoomSeatPanelLogic
import com.duowan.makefriends.room.teampk.InRoomPkHandler
import com.duowan.makefriends.room.toparea.fragment.NewRoomOwnerInfoFragment
import com.duowan.makefriends.sdkp.channel.ChannelApi
import com.duowan.makefriends.sdkp.channel.ChannelApiCallback
import app.core.module.common.provider.listener.ListenerBinder
import app.file.storage.ToastUtil
import com.duowan.makefriends.vl.VLActivity
import com.duowan.xunyou.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The room screen: joins the voice channel its intent names, signs in to the room chat's IM service,
 * shows the room's main view and its owner's area, asks the user to take their game turn, keeps the
 * chat at its last row when the keyboard opens, and leaves the channel on finish. A refused join
 * tells the user and closes the screen, as does its channel being left; the input bar sends chat
 * lines and the gift entry opens the gift panel for the room's owner.
 */
class RoomChatActivity : VLActivity(), SoftKeyBoardListener.OnSoftKeyBoardChangeListener,
    ChannelApiCallback.JoinChannelFail, ChannelApiCallback.OnLeaveChannel {
    private var sid = 0L
    private var ssid = 0L
    lateinit var roomVoiceView: RoomVoiceView
        private set
    /** Tips the owner to invite users who come in onto free seats. */
    private val invitePlugin = RoomInviteViewPlugin(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_chat)
        sid = intent.getLongExtra(EXTRA_SID, 0L)
        ssid = intent.getLongExtra(EXTRA_SSID, 0L)
        getModel(RoomBoardModel::class.java).clear()
        roomVoiceView = findViewById(R.id.room_voice_view)
        roomVoiceView.attach(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.room_owner_info, NewRoomOwnerInfoFragment())
                .replace(R.id.room_input, RoomInputFragment()).commit()
        }
        findViewById<View>(R.id.room_gift_entry).setOnClickListener {
            RoomGiftComponent.show(this, ServiceLocator.get(ISmallRoomLogic::class.java).curRoomOwnerUid, 0L)
        }
        InRoomPkHandler(this, roomVoiceView, RoomSeatPanelLogic())
        SideChatBoard(this, findViewById(R.id.room_side_chat_rv))
        RoomToolMenu(this)
        findViewById<View>(R.id.room_music).setOnClickListener { startActivity(Intent(this, MusicRootActivity::class.java)) }
        SoftKeyBoardListener.attach(this, this)
        // The IM sign-in waits for the IM service's answer, so it waits off the main thread.
        lifecycleScope.launch(Dispatchers.IO) { ensureHmrLogin() }
        GameRoundManager.myTurn.observe(this, Observer { roundId ->
            if (roundId != null) {
                GameRoundManager.myTurn.value = null
                showMyTurn()
            }
        })
        val battle = ServiceLocator.get(IRoomBattleApi::class.java)
        battle.resultEvent.observe(this, Observer { result ->
            if (result != null) {
                battle.resultEvent.value = null
                BattleResultFragment.newInstance().show(supportFragmentManager, "BattleResultFragment")
            }
        })
        ListenerBinder.bind(this, this)
        ChannelApi.joinChannelSimple(sid, ssid)
        ServiceLocator.get(ISmallRoomLogic::class.java).queryRoomInfo(sid)
        invitePlugin.onCreate()
    }

    /** Back first closes an open emoji panel of the input bar. */
    override fun onBackPressed() {
        if ((supportFragmentManager.findFragmentById(R.id.room_input) as? BaseInputFragment)?.onBackPressed() != false) {
            super.onBackPressed()
        }
    }

    /** Asks the user to take their turn in the room game. */
    private fun showMyTurn() {
        val box = MessageBox(this)
        box.setText(getString(R.string.room_game_my_turn))
        box.setButtonText(getString(R.string.room_game_go), GameFlyingKnifeClickListener(box),
            getString(R.string.room_game_later), MessageBoxCloseListener(box))
        box.showMsgBox()
    }

    override fun onJoinChannelFail(context: Long, subSid: Long, sid: Long, ssid: Long, code: Int) {
        if (sid == this.sid && ssid == this.ssid) {
            runOnUiThread {
                ToastUtil.show(R.string.room_join_failed)
                finish()
            }
        }
    }

    override fun onLeaveChannel() {
        runOnUiThread { if (!isFinishing) finish() }
    }

    override fun keyBoardShow(height: Int) {
        roomVoiceView.mChatRV?.let { it.post(ScrollChatToLastRunnable(it, roomVoiceView)) }
    }

    override fun keyBoardHide(height: Int) {
    }

    override fun onDestroy() {
        invitePlugin.onDestroy()
        if (isFinishing) {
            ChannelApi.leaveChannel(null, sid, ssid)
        }
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_SID = "sid"
        private const val EXTRA_SSID = "ssid"

        fun start(context: Context, sid: Long, ssid: Long) {
            val intent = Intent(context, RoomChatActivity::class.java)
                .putExtra(EXTRA_SID, sid)
                .putExtra(EXTRA_SSID, ssid)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
