/*
 * Shows the message tab in one RecyclerView, with optional header rows first and the session rows
 * after them. Each header row is kept in its own field and set by a LiveData observer. Every
 * observer and every session delivery ends in submitRows, which rebuilds the whole list from those
 * fields, so a field must be set before that call. Sessions reach onImSessionsBack only while the
 * fragment is registered with ServiceLocator, from onCreateView to onDestroyView, and each
 * onResume starts a new read. Delete-mode selection lives on the session items and is mirrored
 * into SessionListDelViewModel, whose LiveData show the delete bar and redraw the rows.
 */
package com.duowan.makefriends.home.imsession

import android.app.NotificationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.framework.viewmodel.ViewModelHelper
import app.base.kit.module.im.store.db.entity.ImSessionInfo
import app.bean.BossConfiguration
import app.core.service.ServiceLocator
import app.util.executor.BackgroundExecutor
import app.msg.helper.MsgUtil
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.makefriends.common.provider.push.IPush
import com.duowan.makefriends.home.R
import app.util.RecommendBossMsg
import com.duowan.makefriends.common.provider.home.api.IBossRecommendApi
import com.duowan.makefriends.home.bossrecommend.binder.RecommendBossMsgBinder
import app.file.storage.TimeFormatter
import app.base.kit.feedback.recommend.fate.card.model.FateRecommendEntrance
import com.duowan.makefriends.common.provider.home.recommendcard.api.IFakeRecommendEntrance
import com.duowan.makefriends.home.imsession.holder.ChatSessionHolder
import com.duowan.makefriends.home.imsession.holder.FateRecommendEntranceCardHolder
import com.duowan.makefriends.home.imsession.holder.RecentVisitorsMsgHolder
import com.duowan.makefriends.home.imsession.holder.NoReplySessionEntranceBinder
import com.duowan.makefriends.home.imsession.holder.NotifyPermissionSettingHolder
import com.duowan.makefriends.im.ImProviderImpl
import com.duowan.makefriends.msg.notification.MsgCallbacks
import com.duowan.makefriends.msg.repository.ImSession
import net.fennerel.lib.MultipleViewTypeAdapter

/**
 * The message tab's session list: the sessions of the IM store, read again on every resume and
 * after each change, with the multi-delete bar of SessionListDelViewModel. Sessions I opened that
 * got no reply yet (session type 1) are behind an entry above the list, which opens them in a list
 * of their own (ARG_NO_REPLY). Each resume also asks for the robot chat entry and the top rooms.
 */
class HomeSessionListFragment : Fragment(), MsgCallbacks.ImSessionsCallBack {
    /**
     * Set in onCreateView; any submitRows call before that would touch an uninitialized lateinit
     * and throw.
     */
    private lateinit var adapter: MultipleViewTypeAdapter
    private lateinit var delModel: SessionListDelViewModel
    /**
     * The session rows shown last. Their isSelected flags are the delete-mode selection, and they
     * are carried over by uid each time the list is rebuilt.
     */
    private var items: List<ChatSessionHolder.ChatSessionItem> = emptyList()
    /**
     * Null in the no-reply list and whenever there is no unreplied session, which leaves the entry
     * row out.
     */
    private var noReplyEntry: NoReplySessionEntranceBinder.TimestampData? = null
    private var boss: RecommendBossMsg? = null
    private var visitors: RecentVisitorsMsgHolder.RecentVisitorsData? = null
    private var fateCard: FateRecommendEntrance? = null
    private var notifyTip: NotifyPermissionSettingHolder.TypeData? = null
    /**
     * Uids whose profile has already been observed. The field lives as long as the fragment, so
     * repeated session reads never add a second observer for the same uid.
     */
    private val askedUids = HashSet<Long>()
    /**
     * True only when the ARG_NO_REPLY argument is set to true; a fragment without arguments is the
     * main list.
     */
    private val noReply get() = arguments?.getBoolean(ARG_NO_REPLY) == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.home_fragment_session_list, container, false)
        // This same model instance is handed to the binders below, so the rows and the delete bar
        // read one delete state.
        delModel = ViewModelHelper.getViewModel(this, SessionListDelViewModel::class.java)
        adapter = MultipleViewTypeAdapter.Builder().setFragment(this)
            .addBinder(RecommendBossMsgBinder(delModel))
            .addBinder(FateRecommendEntranceCardHolder())
            .addBinder(RecentVisitorsMsgHolder(delModel))
            .addBinder(NoReplySessionEntranceBinder(delModel))
            .addBinder(NotifyPermissionSettingHolder())
            .addBinder(ChatSessionHolder(ChatSessionHolder.Host(this), delModel)).build()
        view.findViewById<RecyclerView>(R.id.session_list).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        val delBar = view.findViewById<View>(R.id.session_del_bar)
        view.findViewById<View>(R.id.session_del_select_all).setOnClickListener { delModel.toggleSelectAll() }
        // The current items are passed because the selection is stored on them.
        view.findViewById<View>(R.id.session_del_confirm).setOnClickListener { delModel.confirmDelete(activity as? FragmentActivity, items) }
        delModel.getDelModeLiveData().observe(viewLifecycleOwner) {
            delBar.visibility = if (it) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
        // The pair is (uid, selected). Only the row with that uid changes, and a uid that is not
        // in the list is ignored.
        delModel.getSelectUidLiveData().observe(viewLifecycleOwner) { pair ->
            items.find { it.info.uid == pair.first }?.isSelected = pair.second
            adapter.notifyDataSetChanged()
        }
        // pair.second says whether to apply anything, and pair.first is the new state; boss uids
        // never become selected. For example, (true, true) selects every row except those that
        // BossConfiguration.isBoss reports, (false, true) clears all rows, and (x, false) only
        // redraws.
        delModel.getSelectAllLiveData().observe(viewLifecycleOwner) { pair ->
            if (pair.second) items.forEach { it.isSelected = pair.first && !BossConfiguration.isBoss(it.info.uid) }
            adapter.notifyDataSetChanged()
        }
        view.findViewById<View>(R.id.session_notice).setOnClickListener { MsgUtil.openNotice(it.context, 0) }
        val robot = view.findViewById<TextView>(R.id.session_robot)
        // Both optional strings are shown on separate lines, and the row is hidden when both are
        // null. For example, ("a", null) shows "a" and the row is visible.
        ViewModelHelper.getViewModel(this, HomeSessionListFragmentViewModel::class.java).getRobotData().observe(viewLifecycleOwner) {
            robot.text = listOfNotNull(it.first, it.second).joinToString("\n")
            robot.visibility = if (it.first == null && it.second == null) View.GONE else View.VISIBLE
        }
        // Header sources are observed only in the main list. In the no-reply list these fields
        // stay null, so submitRows shows sessions only.
        if (!noReply) {
            ServiceLocator.get(IBossRecommendApi::class.java).getLiveRecommendBossMsg().observe(viewLifecycleOwner) {
                boss = it
                submitRows()
            }
            ServiceLocator.get(IFakeRecommendEntrance::class.java).getLiveEntrance().observe(viewLifecycleOwner) {
                fateCard = it
                submitRows()
            }
            ServiceLocator.get(IPush::class.java).notifyPermissionsMsgTip.observe(viewLifecycleOwner) {
                // The tip appears while the flag is true, and onResume sets that flag from the
                // system notification setting.
                notifyTip = if (it) NotifyPermissionSettingHolder.TypeData(NOTIFY_SETTING) else null
                submitRows()
            }
            // The newest visitors' row, once the server names any; its time in seconds as the formatter reads it.
            ServiceLocator.get(IPersonal::class.java).recentVisitors.observe(viewLifecycleOwner) {
                // An empty visitor list clears any visitors row shown before. For example, a time
                // of 90000 reaches the formatter as 90.
                visitors = it.takeIf { it.visitors.isNotEmpty() }?.let { v ->
                    RecentVisitorsMsgHolder.RecentVisitorsData(v.uid, v.time, v.count, TimeFormatter.format(v.time / 1000), v.visitors)
                }
                submitRows()
            }
        }
        // Registration is what delivers onImSessionsBack here. The model is registered for its own
        // callbacks, and both registrations are undone in onDestroyView.
        ServiceLocator.register(this)
        ServiceLocator.register(delModel)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reads at most SESSION_LIMIT (100) sessions; the result arrives later through
        // onImSessionsBack.
        ServiceLocator.get(IImRepository::class.java).queryImSession(false, ImProviderImpl.SESSION_LIMIT)
        if (!noReply) {
            ViewModelHelper.getViewModel(this, HomeSessionListFragmentViewModel::class.java).requestRobotData()
            ViewModelHelper.getViewModel(this, RecommendViewModel::class.java).getImRecommendList()
            ServiceLocator.get(IBossRecommendApi::class.java).queryBossRecommend()
            ServiceLocator.get(IPersonal::class.java).queryRecentVisitors()
            ServiceLocator.get(IFakeRecommendEntrance::class.java).queryEntrance()
            // The check runs on every resume, so returning from the system settings adds or
            // removes the tip through the observer set in onCreateView.
            val notifications = requireActivity().getSystemService(NotificationManager::class.java)
            ServiceLocator.get(IPush::class.java).notifyPermissionsMsgTip.value = !notifications.areNotificationsEnabled()
        }
    }

    override fun onDestroyView() {
        ServiceLocator.unregister(this)
        ServiceLocator.unregister(delModel)
        super.onDestroyView()
    }

    /**
     * Fake deliveries are ignored. The rows are built on the calling thread, while the fields are
     * changed only inside the posted block on the main thread.
     */
    override fun onImSessionsBack(fake: Boolean, sessions: List<ImSession>) {
        if (fake) return
        // partition keeps the delivered order in both halves. The main list shows every session
        // except type 1, and the no-reply list shows only type 1.
        val (unreplied, replied) = sessions.partition { it.sessionType == NO_REPLY }
        // The newest unreplied session's time, in seconds, for the entry above the list.
        val latest = unreplied.firstOrNull()?.let { NoReplySessionEntranceBinder.TimestampData(it.imMessageSendTime / 1000) }
        val personal = ServiceLocator.get(IPersonal::class.java)
        val list = (if (noReply) unreplied else replied).map {
            // Falls back to the uid as text. For example, uid 12345 with no cached profile shows
            // "12345".
            ChatSessionHolder.ChatSessionItem(ImSessionInfo(it, personal.getUserInfoCache(it.uid)?.nickname ?: it.uid.toString()))
        }
        BackgroundExecutor.getMainHandler().post {
            // The post can run after onDestroyView; once the view is gone, the result is dropped.
            if (view == null) return@post
            // A row that was selected before stays selected if its uid is still present, and new
            // rows start unselected.
            list.forEach { item -> item.isSelected = items.find { it.info.uid == item.info.uid }?.isSelected == true }
            items = list
            // The entry row belongs only to the main list.
            noReplyEntry = latest.takeIf { !noReply }
            delModel.updateSessionList(list)
            submitRows()
            // A peer not yet named is asked for once; the sessions are read again, named, once the server answers.
            list.filter { personal.getUserInfoCache(it.info.uid) == null && askedUids.add(it.info.uid) }.forEach { item ->
                personal.getUserInfoLD(item.info.uid).observe(this) { ServiceLocator.get(IImRepository::class.java).queryImSession(false, ImProviderImpl.SESSION_LIMIT) }
            }
        }
    }

    /**
     * The notification tip while the system keeps this app's notifications off, the boss-recommend
     * row once the server has recommendations, the today-fate card, the recent visitors, the
     * unreplied entry, then the sessions.
     */
    private fun submitRows() {
        // Each call builds a fresh list, so the latest value of every field wins. listOfNotNull
        // drops empty headers, and a boss message whose timestamp is 0 or less is left out.
        adapter.submitList(listOfNotNull<Any>(notifyTip, boss?.takeIf { it.timestamp > 0 }, fateCard, visitors, noReplyEntry) + items)
    }

    companion object {
        /**
         * The key read by noReply; UnReplySessionListActivity sets it to true.
         */
        const val ARG_NO_REPLY = "no_reply"
        /** The tip row's kind that leads to the notification setting. */
        private const val NOTIFY_SETTING = 0
        /**
         * The sessionType value that marks an unreplied session.
         */
        private const val NO_REPLY = 1
    }
}
