/*
 * Drives the in-room team PK display on the room voice view from the live data of a shared view
 * model. Start and info events put the seat panel into PK mode, show the bar, tips and icon, and
 * start a main countdown. Score and seat events feed the PK bar and the per-seat score labels. End
 * events, or the end of the post-PK countdown, undo all of this through finishPk. The view model's
 * isInRoomPkMode flag is the state the observers share: the start, score and seat observers act
 * only while it is set, and the end paths clear it before finishing. The timers and delayed tasks
 * all run on the main looper.
 */
package com.duowan.makefriends.room.teampk

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.duowan.makefriends.common.protocol.nano.XhInRoomPk
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.common.provider.xunhuanroom.api.InRoomInBattlePublicApi
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IInRoomBattleCallback
import com.duowan.makefriends.common.provider.xunhuanroom.data.InRoomBattleStaticsPath
import com.duowan.makefriends.framework.ui.widget.pkbar.NewPKBarView
import com.duowan.makefriends.room.RoomChatActivity
import com.duowan.makefriends.room.RoomVoiceView
import com.duowan.makefriends.room.seat.panel.RoomSeatPanelLogic
import com.duowan.xunyou.R
import com.opensource.svgaplayer.SVGAImageView
import app.base.lib.common.widget.pkbar.data.PkBarScore
import app.core.service.ServiceLocator
import app.base.core.framework.viewmodel.ViewModelHelper
import app.file.storage.DimenUtil
import app.file.storage.ValueUtils
import gift.svga.SvgaHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import logging.factory.SLoggerFactory

class InRoomPkHandler(
    private val activity: RoomChatActivity,
    private val roomVoiceView: RoomVoiceView,
    private val seatPanel: RoomSeatPanelLogic
) {
    private val logger = SLoggerFactory.getLogger("InRoomPkHandler")
    private val viewModel = ViewModelHelper.getViewModel(
        activity,
        InRoomPkViewModel::class.java
    )
    private val countDownTv: TextView = roomVoiceView.findViewById(R.id.team_pk_count_down_tv)
    private val pkBarView: NewPKBarView = roomVoiceView.findViewById(R.id.battle_pk_bar_view)
    private val roomBattleContainer: View = roomVoiceView.findViewById(R.id.room_battle_container)
    private val pkBarSvgaView: SVGAImageView = roomVoiceView.findViewById(R.id.battle_pk_bar_svga_view)
    private val pkTipsTv: TextView = roomVoiceView.findViewById(R.id.in_room_pk_tips)
    private val pkRuleBtn: TextView = roomVoiceView.findViewById(R.id.team_pk_rule_btn)
    private var mainTimer: CountDownTimer? = null
    private var tipsTimer: CountDownTimer? = null
    private var postPkTimer: CountDownTimer? = null
    /**
     * Seat numbers here are one-based. getTeamIdOfSeat consults only teamOneSeats, so every other
     * number counts as team 2.
     */
    private val teamOneSeats = listOf(1, 2, 5, 6)
    private val teamTwoSeats = listOf(3, 4, 7, 8)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the one listener currently registered with the seat registry, so it can be removed
     * before a replacement is added.
     */
    private var seatListener: ((Int, RoomSeatPanelLogic.Seat?, RoomSeatPanelLogic.Seat?) -> Unit)? = null

    init {
        // A start event only redraws the panel when PK mode is already on. A session that is not
        // yet known is entered through the info observer.
        viewModel.startPkLiveData().observe(activity) {
            if (viewModel.isInRoomPkMode) {
                showPkPanel(
                    it.mode,
                    it.leftSeconds,
                    it.rankUrl,
                    it.tips
                )
            }
        }
        // The flag is cleared before finishPk, so a repeated mode event while idle does nothing.
        viewModel.pkModeLiveData().observe(activity) {
            if (viewModel.isInRoomPkMode) {
                viewModel.isInRoomPkMode = false
                finishPk()
            }
        }

        viewModel.scoreChangeLiveData().observe(activity) {
            if (viewModel.isInRoomPkMode) {
                var one = 0L
                var two = 0L
                // A team missing from the list stays at 0, and a later entry for the same team
                // overwrites an earlier one. For example, [team 1: 30, team 2: 12] gives
                // addScoreToBar(30, 12).
                it.teamScore.forEach { score ->
                    if (score.team == 1) {
                        one = score.score.toLong()
                    } else if (score.team == 2) {
                        two = score.score.toLong()
                    }
                }
                addScoreToBar(one, two)
                updateUserScores(it.userScore)
            }
        }
        viewModel.userSeatChangeLiveData().observe(activity) {
            if (viewModel.isInRoomPkMode) {
                updateUserScores(it.userScore)
            }
        }

        viewModel.pkInfoLiveData().observe(activity) {
            // Runs 200 ms later on the main looper. Status 1 means a PK is running. Any other
            // status ends a PK that is active.
            handler.postDelayed({
                if (it.status == 1) {
                    logger.info("In room pk info = $it")
                    viewModel.isInRoomPkMode = true
                    showPkPanel(it.mode, it.leftSeconds, it.rankUrl, it.tips)
                    var one = 0L
                    var two = 0L
                    it.pkPoints.forEach { score ->
                        if (score.team == 1) {
                            one = score.points.toLong()
                        } else if (score.team == 2) {
                            two = score.points.toLong()
                        }
                    }
                    // showPkPanel has already posted a 0:0 value to the bar through
                    // startPkAnimation. Posting here queues the real score after it, so the score
                    // is not overwritten by that reset.
                    pkBarView.post {
                        addScoreToBar(one, two)
                    }

                    updateUserScores(it.userScore)
                } else {
                    logger.info("isInRoomPkMode = ${viewModel.isInRoomPkMode}")
                    if (viewModel.isInRoomPkMode) {
                        viewModel.isInRoomPkMode = false
                        finishPk()
                    }
                }
            }, 200)
        }

        // Keeps the svga effect aligned with the current split of the pk bar
        pkBarView.setValueListener {
            // The bar reports a pixel position for its split. The effect's left margin is set to
            // that position minus 2 dp, for example 300 px minus dpToPx(2), and the other margins
            // are kept.
            val layoutParams = pkBarSvgaView.layoutParams as ConstraintLayout.LayoutParams
            val topMargin = layoutParams.topMargin
            val rightMargin = layoutParams.rightMargin
            val bottomMargin = layoutParams.bottomMargin
            layoutParams.setMargins(it - DimenUtil.dpToPx(2f), topMargin, rightMargin, bottomMargin)
            pkBarSvgaView.layoutParams = layoutParams
        }

        pkRuleBtn.setOnClickListener {
            ServiceLocator.get(InRoomInBattlePublicApi::class.java).showInRoomPkRules(activity)
        }
    }

    private fun getSeatChangeRegistry() = seatPanel.getSeatChangeRegistry()

    /**
     * Examples: seat 5 gives team 1, seat 3 gives team 2, and an out-of-range seat such as 9 also
     * gives team 2.
     */
    private fun getTeamIdOfSeat(seatNumber: Long) =
        if (teamOneSeats.contains(seatNumber.toInt())) {
            1
        } else {
            2
        }

    private fun addScoreToBar(one: Long, two: Long) {
        pkBarView.addValue(PkBarScore(one, two))
    }

    fun reset() {
        cancelTimers()
        handler.removeMessages(0)
    }

    private fun cancelTimers() {
        mainTimer?.cancel()
        tipsTimer?.cancel()
        postPkTimer?.cancel()
        // Drops the click action that showPostPkCountdown may have set for owners and managers,
        // and blanks the countdown text.
        countDownTv.setOnClickListener(null)
        countDownTv.text = ""
    }

    private fun finishPk() {
        reset()
        hideTeamPkViews()
        // Undoes showPkPanel in reverse: the timers stop, the team views hide, the seat panel
        // leaves PK mode and the battle container shows again.
        seatPanel.exitPkMode()
        roomBattleContainer.visibility = View.VISIBLE
        roomVoiceView.refreshSeatConnect()
    }

    private fun updateUserScores(userTeamScore: Array<XhInRoomPk.UserTeamScore>) {
        // If a uid appears twice, the later entry wins in the map.
        val map = userTeamScore.map {
            it.uid to it
        }.toMap()
        // The listener holds its own snapshot of the scores passed in; it replaces the one of the
        // previous scores.
        seatListener?.let { getSeatChangeRegistry()?.removeOnSeatChangedListener(it) }
        // On each seat change, the user's score is written to the old seat's label only when the
        // team of the new seat matches the user's team. For example, zero-based seat 4 becomes
        // seat 5, which is team 1, so the score shows only if userScore.team is 1. Empty seats are
        // skipped.
        seatListener = listener@{ _, newSeat, oldSeat ->
            if (newSeat?.uid == RoomSeatPanelLogic.emptyUid())
                return@listener
            val userScore = map[newSeat?.uid]
            // Seat numbers are zero-based here, the team lists are one-based
            if (userScore != null && getTeamIdOfSeat((newSeat?.seatNumber ?: 0L) + 1) == userScore.team && oldSeat != null) {
                oldSeat.getTextView()?.apply {
                    post {
                        text = ValueUtils.formatScore(userScore.score)
                    }
                }

            }
        }
        seatListener?.let { getSeatChangeRegistry()?.addOnSeatChangedListener(it) }
    }

    private fun hideTeamPkViews() {
        roomVoiceView.getTeamPkBg()?.visibility = View.GONE
        roomVoiceView.getTeamPkHeader()?.visibility = View.GONE
        roomVoiceView.getTeamPkIcon()?.visibility = View.GONE
        roomVoiceView.getTeamPkProgressBar()?.visibility = View.GONE
        pkTipsTv.visibility = View.GONE
    }

    private fun showPkPanel(mode: Int, leftSeconds: Int, rankUrl: String, tips: Array<String>) {
        // Resets first so the timers of an earlier session cannot keep writing to the shared
        // countdown text.
        reset()
        showPkViews(mode)
        seatPanel.enterPkMode()
        roomBattleContainer.visibility = View.INVISIBLE
        startPkAnimation(mode, tips)
        startMainCountdown(leftSeconds)
        // Mode 2 selects the smash icon. Every other mode uses the common icon.
        if (mode == 2) {
            roomVoiceView.getTeamPkIcon()?.setBackgroundResource(R.drawable.icon_team_pk_smash)
        } else {
            roomVoiceView.getTeamPkIcon()?.setBackgroundResource(R.drawable.icon_team_pk_common)
        }
        roomVoiceView.getTeamPkIcon()?.visibility = View.VISIBLE
        roomVoiceView.refreshSeatConnect()

    }

    private fun startMainCountdown(secondes: Int) {
        cancelTimers()
        // Runs 50 ms short of the full duration and starts after a 1 s delay. For example, 180 s
        // gives a 179950 ms timer whose first tick shows "02:59".
        mainTimer = object : CountDownTimer(secondes * 1000L - 50, 1000L) {
            @SuppressLint("SetTextI18n", "SimpleDateFormat")
            override fun onTick(millisUntilFinished: Long) {
                logger.info("millisUntilFinished = $millisUntilFinished")
                val secends = millisUntilFinished / 1000
                // Below one second nothing is written; onFinish takes over.
                if (secends == 0L) {
                    return
                }
                val date = Date(millisUntilFinished)
                // There are three formats: at 60 s or more, mm:ss; from 10 to 59 s, two-digit
                // seconds; below 10 s, the plain number. For example, 75000 ms shows "01:15",
                // 42000 ms shows "42" and 7300 ms shows "7".
                if (millisUntilFinished >= 60000) {
                    // A duration, not a time of day: formatted in UTC so that a zone offset of
                    // half an hour does not shift the minutes.
                    countDownTv.text = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
                } else if (millisUntilFinished >= 10000 && millisUntilFinished < 60000) {
                    countDownTv.text = SimpleDateFormat("ss").format(date)
                } else {
                    countDownTv.text = secends.toString()
                }
                // "10" can only come from the two-digit branch, at 10000–10999 ms. That tick hides
                // the PK icon and notifies the end-countdown callbacks.
                if (countDownTv.text == "10") {
                    roomVoiceView.getTeamPkIcon()?.visibility = View.GONE
                    ServiceLocator.callback(IInRoomBattleCallback.InRoomBattleEndCountdownNotify::class.java)
                        .onRoomBattleEndCountdownNotification()
                }
            }

            override fun onFinish() {
                // Brings back the icon that the "10" tick hid, then hands the countdown text to
                // the post-PK timer.
                roomVoiceView.getTeamPkIcon()?.visibility = View.VISIBLE
                showPostPkCountdown()
            }
        }
        handler.postDelayed(
            {
                mainTimer?.start()
            },
            1000
        )
    }

    // Alternates between the first two tips
    private fun scheduleTips(mode: Int, tip: Int, delayMillis: Long, tips: Array<String>) {

        // Each run shows tips[tip] and reschedules itself with the other index, so it needs at
        // least two tips. startPkAnimation only calls it when there are more than one.
        handler.postDelayed(
            {
                pkTipsTv.text = tips[tip]
                scheduleTips(
                    mode,
                    if (tip == 0) {
                        1
                    } else {
                        0
                    },
                    delayMillis,
                    tips
                )
            },
            delayMillis
        )
    }

    private fun showPkViews(mode: Int) {
        roomVoiceView.getTeamPkBg()?.visibility = View.VISIBLE
        roomVoiceView.getTeamPkBlue()?.background =
            roomVoiceView.context.resources.getDrawable(R.drawable.bg_team_pk_bar_blue)
        roomVoiceView.getTeamPkRed()?.background =
            roomVoiceView.context.resources.getDrawable(R.drawable.bg_team_pk_bar_red)
        roomVoiceView.getTeamPkHeader()?.visibility = View.VISIBLE
        roomVoiceView.getTeamPkProgressBar()?.visibility = View.VISIBLE
        pkTipsTv.visibility = View.VISIBLE
    }

    private fun startPkAnimation(mode: Int, tips: Array<String>) {
        pkBarView.post {
            // Plays the bar effect with a repeat count of Int.MAX_VALUE and sets the bar to 0:0
            // until a score arrives.
            SvgaHelper.playSvgaFromResource(
                pkBarSvgaView,
                R.raw.in_room_pk_bar_svga,
                Int.MAX_VALUE,
                null
            )
            pkBarView.addValue(
                PkBarScore(
                    0,
                    0
                )
            )
        }
        pkTipsTv.post {
            // Shows the first tip at once, then switches to index 1 after 10 s when there is one.
            pkTipsTv.text = tips.getOrElse(0) { "" }
            if (tips.size > 1) {
                scheduleTips(
                    mode,
                    1,
                    10000,
                    tips
                )
            }
        }
    }

    private fun showPostPkCountdown() {
        // For the room owner or managers, the countdown becomes clickable and opens the battle
        // start screen, tagged with the again-click statistics path.
        val isRapidShow = ServiceLocator.get(IRoomProvider::class.java).isRoomOwnerOrManager()
        if (isRapidShow) {
            countDownTv.setOnClickListener {
                ServiceLocator.get(InRoomInBattlePublicApi::class.java).showRoomInBattleStartFrag(
                    activity, InRoomBattleStaticsPath.AGAIN_CLICK.value
                )
            }
        }

        // A length of 5050 ms gives ticks that show 5 down to 1, because the sub-second tick is
        // skipped. onFinish then tears the panel down.
        postPkTimer = object : CountDownTimer(5050, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                val leftSeconds = millisUntilFinished / 1000
                if (leftSeconds == 0L) {
                    return
                }

                // The label text depends on the viewer's role, with the remaining seconds appended
                // in brackets.
                countDownTv.text = if (isRapidShow) {
                    "再来一局(${leftSeconds}s)"
                } else {
                    "已结束(${leftSeconds}s)"
                }
            }

            override fun onFinish() {
                finishPk()
            }
        }.start()
    }
}
