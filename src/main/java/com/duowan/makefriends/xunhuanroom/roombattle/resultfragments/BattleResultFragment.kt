/*
 * Shows the end-of-battle result dialog for a room battle, built from the BattleResult held by
 * IRoomBattleApi. Once the view exists it sends the winner-spank-loser notification for the
 * matching finish config, binds the views, then styles the layout by resultType (1, 2 or 3). It
 * also fills the score progress bar, loads the owner, enemy and wealth-user avatars, and lists
 * summary rows in a horizontal RecyclerView through the inner adapter. The award button's click
 * also branches on resultType: it dismisses, opens the gift view or plays the full-screen spanking
 * animation, and both of the latter paths dismiss as well. isViewCreated keeps the delayed
 * spanking callback from running after the view is destroyed.
 */
package com.duowan.makefriends.xunhuanroom.roombattle.resultfragments

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.feature.battle.room.data.BattleResult
import app.common.core.feature.loadAvatar
import app.file.storage.DimenUtil
import app.file.storage.StringFormatter
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.activitydelegate.Weak
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.room.callback.IRoomCallback
import com.duowan.makefriends.common.provider.xunhuanroom.IBattleFailAnimNotify
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomBattleApi
import com.duowan.makefriends.common.script.applyFont
import com.duowan.makefriends.dialog.CustomDialog
import com.duowan.makefriends.xunhuanroom.api.IBattleLogicApi
import com.duowan.xunyou.R
import base.log.Logger
import net.fennerel.lib.extension.LinearLayoutManagerWrapper

/**
 * Acts as its own click listener for the four views wired in bindClickListeners, but onClick only
 * matches the award button's id, so taps on the avatar views reach no branch.
 */
class BattleResultFragment : CustomDialog(), View.OnClickListener {

    companion object {
        fun newInstance(): BattleResultFragment {
            return BattleResultFragment()
        }
    }

    /**
     * View references are assigned in bindViews after inflation and always read with ?., so a null
     * reference skips that update instead of throwing.
     */
    private var mTitleKo by Weak<ImageView>()
    private var mTitleProgress by Weak<ProgressBar>()
    private var mScoreWin by Weak<TextView>()
    private var mScoreFail by Weak<TextView>()
    private var mTitleWinOwner by Weak<ImageView>()
    private var mTitleFailOwner by Weak<ImageView>()
    private var mWealthHead by Weak<ImageView>()
    private var mWealthNickName by Weak<TextView>()
    private var mWealthMvpScore by Weak<TextView>()
    private var mAwardIcon by Weak<ImageView>()
    private var mAwardLabel by Weak<TextView>()
    private var mAwardTips by Weak<TextView>()
    private var mNoAward by Weak<TextView>()
    private var mGotoAwardPanel by Weak<TextView>()
    private var mResult by Weak<RecyclerView>()

    /**
     * Logged-in user's uid, read in onViewCreated and passed to the gift view from onClick; it
     * stays 0 until onViewCreated runs.
     */
    private var uid: Long = 0
    /**
     * Although public, this is overwritten from IRoomBattleApi in onViewCreated, so a value set
     * before the view exists does not survive.
     */
    var battleResult: BattleResult? = null
    /**
     * Set true in onCreateView and false in onDestroyView so the 3-second delayed spanking
     * runnable can tell whether the view still exists.
     */
    private var isViewCreated: Boolean = false

    /**
     * Constant layout resource; onCreateView only inflates when this is positive.
     */
    fun getLayoutId(): Int {
        return 2131559884
    }

    /**
     * Branches on the same resultType that onViewCreated used to style the panel, so the button
     * text set there matches the action taken here. A null battleResult matches no branch and the
     * click does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.goto_award_panel -> {
                when (battleResult?.resultType) {
                    1 -> {
                        // dimiss dialog
                        dismissAllowingStateLoss()
                    }
                    2 -> {
                        // show gift view
                        if (mNoAward?.visibility == View.VISIBLE) {
                            dismissAllowingStateLoss()
                        } else {
                            showGiftView(uid)
                        }
                    }
                    3 -> {
                        // show full screen spanking animation
                        battleResult?.let {
                            showFullSpanking(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the dialog closable by back or outside touch and applies a no-title style with the
     * given theme resource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        setStyle(DialogFragment.STYLE_NO_TITLE, 2131952483)
    }

    override fun onCreateView(inflater: LayoutInflater
                              , container: ViewGroup?
                              , savedInstanceState: Bundle?): View? {
        // Shifts the dialog window vertically by a dimension resource; dialog or window may be
        // null here, and the ?. chain then skips the offset.
        dialog?.window?.attributes?.y = resources.getDimensionPixelSize(2131167686)
        // If the id were not positive, rootView would keep its previous value, which is null on
        // first creation.
        if (getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        isViewCreated = true
        return rootView
    }

    private var rootView: View? = null

    /**
     * Clearing the flag after the parent teardown makes any pending delayed runnable skip
     * showFullSpanking.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken fresh on each view creation so the dialog reflects the latest result held by the
        // battle service.
        battleResult = ServiceLocator.get(IRoomBattleApi::class.java).battleResult
        val finishSvgaConfigs = ServiceLocator.get(IRoomBattleApi::class.java).finishSvgaConfigs
        val curSpankId = battleResult?.spankId
        // Every config whose id equals spankId triggers the notification with its fail_avatar; a
        // throw from the callback is only logged, so the rest of the setup still runs.
        try {
            finishSvgaConfigs?.forEach {
                if (curSpankId != null && it.id == curSpankId) {
                    ServiceLocator.callback(IBattleFailAnimNotify::class.java).showWinerSpankLoser(it.fail_avatar)
                }
            }
        } catch (e: Throwable) {
            Logger.info("BattleResultFragment", "showWinerSpankLoser error", e)
        }
        // Views and listeners are bound before the null check below, so with no result the
        // inflated layout stays in its default state but remains clickable.
        bindViews(view)
        bindClickListeners()
        uid = ServiceLocator.get(ILogin::class.java).myUid
        val it = battleResult
        if (it == null) {
            return
        }
        val ownerUid = it.ownerUid
        val enemyUid = it.enemyUid
        val wealthUid = it.wealthUid
        it.refresh()
        applyFonts()
        // Scores are looked up by uid in the scores map; a uid missing from the map counts as 0,
        // which also feeds calculateProgress.
        val ownerScore: Long = it.scores[ownerUid] ?: 0
        mScoreWin?.text = StringFormatter.formatNumber(ownerScore, "W")
        val enemyScore: Long = it.scores[enemyUid] ?: 0
        mScoreFail?.text = StringFormatter.formatNumber(enemyScore, "W")
        val panel = view.findViewById<View>(R.id.battle_result_panel)
        val mvp = view.findViewById<View>(R.id.wealth_mvp)
        val awardInfo = view.findViewById<View>(R.id.award_info)
        val panelParams = panel.layoutParams
        val titleWin = view.findViewById<ImageView>(R.id.title_win)
        val titleLightWin = view.findViewById<ImageView>(R.id.title_light_win)
        val titleWinRibbon = view.findViewById<ImageView>(R.id.title_win_ribbon)
        val failIcon = view.findViewById<ImageView>(R.id.battle_failed_icon)
        val failText = view.findViewById<TextView>(R.id.battle_failed_text)
        // Each branch sets the KO image, progress drawable, title images and panel height; values
        // 1 and 3 collapse the MVP and award sections, and only 2 keeps them.
        when (it.resultType) {
            1 -> {
                // Draw
                mTitleKo?.setImageResource(2131234236)
                mTitleProgress?.progressDrawable = resources.getDrawable(2131234277)
                titleWinRibbon?.visibility = View.INVISIBLE // hide ribbon
                titleWin?.setImageResource(2131234267)
                titleLightWin?.setImageResource(2131234240)
                panelParams.height = DimenUtil.dpToPx(327f)
                mvp.visibility = View.GONE
                mAwardIcon?.visibility = View.GONE
                awardInfo.visibility = View.GONE
                failIcon.visibility = View.VISIBLE
                failText.visibility = View.VISIBLE
                failIcon.setImageResource(2131234265)
                failText.text = "不相上下，大家表现的都很不错哦"
                mGotoAwardPanel?.text = getText(2131888378)
            }
            2 -> {
                // Win
                mTitleWinOwner?.setBackgroundResource(2131234272)
                mTitleKo?.setImageResource(2131234239)
                mTitleProgress?.progressDrawable = resources.getDrawable(2131234275)
                titleWin?.setImageResource(2131234268)
                titleLightWin?.setImageResource(2131234241)
                panelParams.height = DimenUtil.dpToPx(397f)
                // observe(this) ties the observer to this fragment's lifecycle; a null user leaves
                // the wealth avatar and nickname untouched.
                ServiceLocator.get(IPersonal::class.java).getUserInfoLD(it.wealthUid).observe(this) { userInfo ->
                    userInfo?.let { user ->
                        ImageLoader.with(this@BattleResultFragment)
                                .loadAvatar(user)
                                .into(mWealthHead)
                        mWealthNickName?.text = user.nickname
                    }
                }
                mWealthMvpScore?.text = StringFormatter.formatNumber(it.wealthScore, "W")

                if (it.spankInfo != null) {
                    ImageLoader.with(this).loadPortrait(it.spankInfo?.avatar).into(mAwardIcon)
                }
                // With no MVP awards the award row is hidden and the no-award text is shown;
                // onClick reads that visibility to choose between dismissing and opening the gift
                // view.
                if (it.mvpCount == 0) {
                    mAwardLabel?.visibility = View.INVISIBLE
                    mAwardTips?.visibility = View.INVISIBLE
                    mAwardIcon?.visibility = View.INVISIBLE
                    mNoAward?.visibility = View.VISIBLE
                    mGotoAwardPanel?.text = getText(2131888378)
                }
            }
            3 -> {
                // Fail
                mTitleFailOwner?.setBackgroundResource(2131234273)
                mTitleKo?.setImageResource(2131234236)
                mTitleProgress?.progressDrawable = resources.getDrawable(2131234276)
                titleWinRibbon?.visibility = View.INVISIBLE // hide ribbon
                titleWin?.setImageResource(2131234266)
                titleLightWin?.setImageResource(2131234240)
                panelParams.height = DimenUtil.dpToPx(327f)
                mvp.visibility = View.GONE
                mAwardIcon?.visibility = View.GONE
                awardInfo.visibility = View.GONE
                failIcon.visibility = View.VISIBLE
                failText.visibility = View.VISIBLE
                failIcon.setImageResource(2131234228)
                failText.text = "请麦上用户接受相应惩罚"
                mGotoAwardPanel?.text = getText(2131888378)
                // show full screen spanking
                mTitleKo?.postDelayed({
                    if (isViewCreated) {
                        showFullSpanking(it)
                    }
                }, 3000)
            }
        }
        panel.layoutParams = panelParams
        // For example, scores 300 and 700 give a progress of 30, so the bar shows the owner's
        // share of the combined score.
        val progress = calculateProgress(ownerScore, enemyScore, 50)
        Logger.info("BattleResultFragment", "progress:$progress")
        // The animated setProgress(int, boolean) overload exists only from API 24, so older
        // devices set the value without animation.
        if (Build.VERSION.SDK_INT >= 24) {
            mTitleProgress?.setProgress(progress.toInt(), true)
        } else {
            mTitleProgress?.progress = progress.toInt()
        }
        ServiceLocator.get(IPersonal::class.java).getUserInfoLD(it.ownerUid).observe(this) { userInfo ->
            userInfo?.let { user ->
                ImageLoader.with(this@BattleResultFragment)
                        .loadAvatar(user)
                        .into(mTitleWinOwner)
            }
        }
        ServiceLocator.get(IPersonal::class.java).getUserInfoLD(it.enemyUid).observe(this) { userInfo ->
            userInfo?.let { user ->
                ImageLoader.with(this@BattleResultFragment)
                        .loadAvatar(user)
                        .into(mTitleFailOwner)
            }
        }
        // Capacity 4 covers the most rows added below: score change, rank, win streak (wins only)
        // and level (only when levelId > 0).
        val resultItems = ArrayList<ResultItem>(4)
        // A tie is forced to "0"; a positive diff gets a plus sign, e.g. 12 becomes "+12", while a
        // negative one keeps its own minus, e.g. "-12".
        val scoreDiff = if (it.isTie) {
            "0"
        } else if (it.scoreDiff > 0) {
            "+" + it.scoreDiff
        } else {
            it.scoreDiff.toString()
        }
        resultItems.add(ResultItem("对决积分", scoreDiff, ""))
        val rank = it.rank.toString()
        resultItems.add(ResultItem("当前排名", rank, ""))
        if (it.resultType == 2) {
            val winStreakScore = it.winStreak.toString()
            resultItems.add(ResultItem("连胜积分", winStreakScore, ""))
        }
        // The level row carries an empty value and the config's icon; if no config is found the
        // icon is "", and the adapter then shows the empty value text instead of an image.
        if (it.levelId > 0) {
            val userLevelConfig = ServiceLocator.get(IBattleLogicApi::class.java).getUserLevelConfig(it.levelId)
            resultItems.add(ResultItem("当前段位", "", userLevelConfig?.icon ?: ""))
        }
        val resultView = view.findViewById<RecyclerView>(R.id.battle_result)
        resultView.layoutManager = LinearLayoutManagerWrapper(view.context, LinearLayoutManager.HORIZONTAL, false)
        resultView.adapter = BattleResultAdapter(resultItems)
    }

    /**
     * Returns the owner's percentage of the summed scores, truncated toward zero, or
     * defaultProgress when both scores are 0. It subtracts 5 whenever the enemy scored 0: owner
     * 300 vs 0 gives 100 - 5 = 95, and 0 vs 0 gives 50 - 5 = 45.
     */
    fun calculateProgress(ownerScore: Long, enemyScore: Long, defaultProgress: Long = 50): Long {
        var progress = defaultProgress
        val sumScore = ownerScore + enemyScore
        if (sumScore != 0L) {
            progress = (ownerScore.toDouble() / sumScore.toDouble() * 100).toLong()
        }
        if (enemyScore == 0L) {
            progress -= 5
        }
        return progress
    }

    private fun bindViews(view: View) {
        mTitleKo = view.findViewById(R.id.title_ko)
        mTitleProgress = view.findViewById(R.id.title_progress)
        mScoreWin = view.findViewById(R.id.count_win)
        mScoreFail = view.findViewById(R.id.count_fail)
        mTitleWinOwner = view.findViewById(R.id.title_win_owner)
        mTitleFailOwner = view.findViewById(R.id.title_fail_owner)
        mWealthHead = view.findViewById(R.id.wealth_head)
        mWealthNickName = view.findViewById(R.id.wealth_nick_name)
        mWealthMvpScore = view.findViewById(R.id.wealth_mvp_count)
        mAwardIcon = view.findViewById(R.id.award_icon)
        mAwardLabel = view.findViewById(R.id.award_label)
        mAwardTips = view.findViewById(R.id.award_tips)
        mNoAward = view.findViewById(R.id.no_award)
        mGotoAwardPanel = view.findViewById(R.id.goto_award_panel)
        mResult = view.findViewById(R.id.battle_result)
    }

    /**
     * Applies the custom font only to the numeric score texts, and only to views that bindViews
     * found.
     */
    private fun applyFonts() {
        mScoreWin?.applyFont()
        mScoreFail?.applyFont()
        mWealthMvpScore?.applyFont()
    }

    /**
     * Dismisses first, then asks the room voice view callback to open the gift view for the given
     * uid.
     */
    private fun showGiftView(uid: Long) {
        dismissAllowingStateLoss()
        ServiceLocator.callback(IRoomCallback.IRoomVoiceViewCallback::class.java).onShowGiftView(uid, 0L, 3)
    }

    /**
     * When several configs share the current spankId, the last one wins; when none match, empty
     * text and SVGA strings are passed to the animation callback. The dialog is dismissed after
     * the request.
     */
    private fun showFullSpanking(it: BattleResult) {
        val finishSvgaConfigs = ServiceLocator.get(IRoomBattleApi::class.java).finishSvgaConfigs
        var failTxt = ""
        var failSvga = ""
        val curSpankId = it.spankId
        finishSvgaConfigs?.forEach {
            if (it.id == curSpankId) {
                failTxt = it.fail_txt
                failSvga = it.fail_svga
            }
        }
        val enemyUid = it.ownerUid
        ServiceLocator.callback(IBattleFailAnimNotify::class.java).showFullSpankingAnim(enemyUid, failTxt, failSvga)
        dismissAllowingStateLoss()
    }

    private fun bindClickListeners() {
        mGotoAwardPanel?.setOnClickListener(this)
        mWealthHead?.setOnClickListener(this)
        mTitleWinOwner?.setOnClickListener(this)
        mTitleFailOwner?.setOnClickListener(this)
    }

    /**
     * One summary row: a label plus either a text value or an icon URL; a non-empty icon takes
     * precedence in the adapter.
     */
    internal class ResultItem(val title: String, val value: String, val icon: String)

    internal class ResultViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.battle_result_title)
        val valueView: TextView = v.findViewById(R.id.battle_result_value)
        val iconView: ImageView = v.findViewById(R.id.battle_result_icon)
    }

    /**
     * Inner class so it can pass the enclosing fragment to ImageLoader and tie icon loading to it.
     */
    internal inner class BattleResultAdapter(val items: List<ResultItem>) : RecyclerView.Adapter<ResultViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            // Each bind sets both visibilities explicitly, so a recycled holder never keeps the
            // icon or text state of an earlier row.
            if (TextUtils.isEmpty(item.icon)) {
                holder.valueView.text = item.value
                holder.iconView.visibility = View.GONE
                holder.valueView.visibility = View.VISIBLE
            } else {
                ImageLoader.with(this@BattleResultFragment).load(item.icon).into(holder.iconView)
                holder.iconView.visibility = View.VISIBLE
                holder.valueView.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ResultViewHolder {
            // The font is applied once per created holder rather than on every bind, since the
            // value view is reused across rows.
            val view = LayoutInflater.from(viewGroup.context).inflate(2131559880, null)
            val viewHolder = ResultViewHolder(view)
            viewHolder.valueView.applyFont()
            return viewHolder
        }
    }
}
