package com.duowan.makefriends.room

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.context.AppContextHolder
import app.core.image.ImageLoader
import app.core.module.common.provider.listener.ListenerBinder
import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.room.callback.IRoomCallback
import com.duowan.makefriends.common.provider.xunhuanroom.IBattleFailAnimNotify
import com.duowan.makefriends.framework.kt.findActivity
import com.opensource.svgaplayer.SVGAImageView
import com.duowan.makefriends.common.ui.widget.RoomChatRecyclerView
import com.duowan.makefriends.room.roomchat.RoomBoardModel
import com.duowan.makefriends.room.roomchat.chatmainpager.RoomMainBoardAdapter
import com.duowan.makefriends.room.widget.marquee.MarqueeLayout
import com.duowan.makefriends.vl.VLActivity
import app.svga.player.SvgaQueuePlayer
import com.duowan.xunyou.R

/**
 * The room's main view: the chat board (kept at its last row), the marquee above it, the voice-match tip,
 * the battle's seat punishments and the effects of gifts sent in the room.
 */
class RoomVoiceView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    IRoomCallback.IRoomVoiceViewCallback, RoomCallbacks.OnGiftEffectNotify, IBattleFailAnimNotify {
    var mChatRV: RoomChatRecyclerView? = null
    var mRoomMainBoardAdapter: RoomMainBoardAdapter? = null
    var voice_match_tip_pop: View? = null
    var roomWhisperViewModel: RoomWhisperViewModel? = null
    var mSVGAHolder: FrameLayout? = null
    private var giftEffects: SvgaQueuePlayer? = null
    private val marqueeLayout: MarqueeLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.room_voice_view, this, true)
        marqueeLayout = findViewById(R.id.room_marquee)
        voice_match_tip_pop = findViewById(R.id.voice_match_tip_pop)
        mSVGAHolder = findViewById(R.id.room_svga_holder)
        roomWhisperViewModel = AppContextHolder.get().getModel(RoomWhisperViewModel::class.java)
        val adapter = RoomMainBoardAdapter()
        mRoomMainBoardAdapter = adapter
        mChatRV = findViewById<RoomChatRecyclerView>(R.id.room_chat_rv).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            setRecyclerListener(RecycledViewCleaner)
        }
    }

    /**
     * Shows the room's board, marquee, voice-match tip and seat punishments while owner is started,
     * and opens the gift panel when asked while owner lives.
     */
    fun attach(owner: LifecycleOwner) {
        ListenerBinder.bind(owner, this)
        val model = AppContextHolder.get().getModel(RoomBoardModel::class.java)
        model.board.observe(owner, ChatListObserver(this))
        VoiceMatchTipHandler(this).attach(owner)
        model.seatSpanking.observe(owner, Observer { it?.let { (uid, text, url) -> playSpanking(owner, uid, text, url) } })
        model.marquee.observe(owner, Observer { (text, background) ->
            marqueeLayout.show(text)
            if (background.isNotEmpty()) {
                ImageLoader.with(marqueeLayout).asBitmap().load(background).getBitmap(MarqueeBackgroundTarget(marqueeLayout))
            }
        })
    }

    override fun onShowGiftView(uid: Long, giftId: Long, from: Int) {
        findActivity()?.let { RoomGiftComponent.show(it, uid, giftId) }
    }

    /**
     * Gifts sent in the room play their effects one after another over the room; a player whose
     * queue ran dry has let its view go, so the next effect gets a new one.
     */
    override fun onGiftEffectNotify(url: String, name: String) {
        val activity = findActivity() as? VLActivity ?: return
        val holder = mSVGAHolder ?: return
        giftEffects?.takeIf { it.svgaView.parent == null }?.let {
            holder.removeView(it.container)
            giftEffects = null
        }
        (giftEffects ?: SvgaQueuePlayer(holder, activity).also { giftEffects = it }).downloadAndPlay(url, name)
    }

    /** A lost battle's punishment plays as a seat punishment of uid (on the main thread). */
    override fun showFullSpankingAnim(uid: Long, failTxt: String, failSvga: String) =
        AppContextHolder.get().getModel(RoomBoardModel::class.java).seatSpanking.postValue(Triple(uid, failTxt, failSvga))

    // There is no seat view to put the loser's avatar frame on.
    override fun showWinerSpankLoser(failAvatar: String) = Unit

    /** A seat punishment ended, played or (without a portrait) skipped. */
    fun onBattleFailSeatSpanking() {
        Logger.info("RoomVoiceView", "seat punishment over")
    }

    fun isAttached() = isAttachedToWindow

    fun getTeamPkBg(): View? = findViewById(R.id.team_pk_bg)

    fun getTeamPkHeader(): View? = findViewById(R.id.team_pk_header)

    fun getTeamPkIcon(): View? = findViewById(R.id.team_pk_icon)

    fun getTeamPkProgressBar(): View? = findViewById(R.id.team_pk_progress_bar)

    fun getTeamPkBlue(): View? = findViewById(R.id.team_pk_blue)

    fun getTeamPkRed(): View? = findViewById(R.id.team_pk_red)

    /** Redraws the seats, whose look follows the team PK mode. */
    fun refreshSeatConnect() = invalidate()

    /** Plays a seat punishment in a player of its own, once the user's portrait is known. */
    private fun playSpanking(owner: LifecycleOwner, uid: Long, text: String, url: String) {
        val player = SVGAImageView(context)
        player.visibility = GONE
        mSVGAHolder?.addView(player)
        val play = SeatAvatarObserver(player, this, uid, text, url)
        var played = false
        ServiceLocator.get(IPersonal::class.java).getUserInfoLD(uid).observe(owner, Observer {
            if (!played) {
                played = true
                play.onChanged(it)
            }
        })
    }

    /** Scrolls the chat list to the row at index; an index below 0 (an empty list) is ignored. */
    fun scrollChatTo(index: Int, layoutManager: LinearLayoutManager?) {
        if (index >= 0) {
            layoutManager?.scrollToPositionWithOffset(index, 0)
        }
    }
}
