package com.duowan.makefriends.im.msgchat

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import app.feedback.im.chat.keys.ImExtraKeys
import app.ui.view.footer.FooterData
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.im.api.IImProvider
import com.duowan.makefriends.common.provider.im.callback.IMsgCallbacksKt
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.im.msgchat.holder.SysSuggestionMsgHolder
import com.duowan.makefriends.im.quickreply.QuickReplySendFragment
import com.duowan.makefriends.im.msgchat.holder.TextReceiveImMsgHolder
import com.duowan.makefriends.im.msgchat.holder.TextSendImMsgHolder
import com.duowan.makefriends.im.msgchat.holder.WebImageMsgHolder
import com.duowan.makefriends.im.msgchat.holder.WebMsgHolder
import com.duowan.makefriends.im.msgchat.holder.footer.FooterHolder
import com.duowan.makefriends.im.msgchat.plugin.ImSceneEntrancePlugin
import com.duowan.makefriends.im.msgchat.plugin.IntimatePlugin2
import com.duowan.makefriends.im.msgchat.plugin.MsgPluginManager
import com.duowan.makefriends.im.msgchat.holder.UnLockPayPhotoHolder
import com.duowan.makefriends.im.msgchat.msgdata.UnLockPayPhotoMessage
import com.duowan.makefriends.im.msgchat.holder.audio.AudioReceiveImMsgHolder
import com.duowan.makefriends.im.msgchat.holder.audio.AudioSendImMsgHolder
import com.duowan.makefriends.msg.bean.AudioImMessage
import com.duowan.makefriends.msg.bean.ChatMessages
import com.duowan.makefriends.msg.notification.MsgCallbacks
import com.duowan.makefriends.msg.widget.MsgReportWithTextDialog
import com.duowan.makefriends.vl.VLActivity
import com.duowan.xunyou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.fennerel.lib.MultipleViewTypeAdapter

/**
 * The chat with one peer (extra SESSION_ID): its messages from the IM store, oldest first, shown
 * by the chat row binders and ended by a footer space (a pull at the top shows a page more), under
 * the scene entrance and over the quick replies and the input bar; the title bar reports the peer, named as the server answers.
 * While it is in front, it is the chat that IImProvider names as open, and opening it marks the chat read.
 */
open class MsgChatActivity2 : VLActivity(), MsgCallbacks.MsgRepositoryCallBack, IMsgCallbacksKt.ImMessageChanged {
    var peerUid = 0L
        private set
    lateinit var adapter: MultipleViewTypeAdapter
        private set
    /** How many of the newest messages the chat shows; each pull at the top adds a page. */
    private var limit = PAGE
    /** The screen's plugins: the scene entrance above the chat, and the intimacy with the peer it shows. */
    val pluginManager = MsgPluginManager(listOf(ImSceneEntrancePlugin(this), IntimatePlugin2(this)))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_chat)
        peerUid = intent.getLongExtra(ImExtraKeys.SESSION_ID, intent.getLongExtra("uid", 0L))
        findViewById<TextView>(R.id.msg_chat_title).text =
            ServiceLocator.get(IPersonal::class.java).getUserInfoCache(peerUid)?.nickname ?: peerUid.toString()
        val normal = ImMsgType.NORMAL.typeValue
        val recalled = ImMsgType.IM_RECALL_SEND_MSG.typeValue
        adapter = MultipleViewTypeAdapter.Builder().setActivity(this)
            .addBinder(TextSendImMsgHolder().apply { handles = { it.msgType == normal && it.isSendByMe } })
            .addBinder(TextReceiveImMsgHolder().apply { handles = { (it.msgType == normal || it.msgType == recalled) && !it.isSendByMe } })
            .addBinder(AudioSendImMsgHolder().apply { handles = { it is AudioImMessage && it.isSendByMe } })
            .addBinder(AudioReceiveImMsgHolder().apply { handles = { it is AudioImMessage && !it.isSendByMe } })
            .addBinder(SysSuggestionMsgHolder().apply { handles = { it is ChatMessages.SuggestMessage } })
            .addBinder(WebImageMsgHolder().apply { handles = { it is ChatMessages.ImageMessage } })
            .addBinder(WebMsgHolder().apply { handles = { it is ChatMessages.UrlMessage } })
            .addBinder(UnLockPayPhotoHolder().apply { handles = { it is UnLockPayPhotoMessage } })
            .addBinder(app.msg.holder.special.SpecialMsgRowHolder().apply {
                handles = { it is ChatMessages.RoomInfoMessage || it is ChatMessages.TopicMessage ||
                    it is ChatMessages.FeedInfoMessage || it is com.duowan.makefriends.msg.bean.TrueWordMessage }
            })
            .addBinder(FooterHolder())
            .build()
        ServiceLocator.get(IPersonal::class.java).getUserInfoLD(peerUid).observe(this) {
            findViewById<TextView>(R.id.msg_chat_title).text = it.nickname ?: peerUid.toString()
            adapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.msg_chat_list).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<SmartRefreshLayout>(R.id.msg_chat_refresh).setOnRefreshListener { limit += PAGE; reload() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.msg_chat_input, ImInputFragment())
                .add(R.id.msg_chat_quick_replies, QuickReplySendFragment()).commit()
        }
        findViewById<View>(R.id.msg_chat_report).setOnClickListener { report() }
        ServiceLocator.register(this)
        pluginManager.withPlugin(ImSceneEntrancePlugin::class) { ensureEntranceView() }
        pluginManager.forEach { it.onCreatePlugin() }
        pluginManager.forEach { it.onCurPeerUidChange(0L, peerUid) }
    }

    override fun onResume() {
        super.onResume()
        ServiceLocator.get(IImProvider::class.java).setCurChatUid(peerUid)
        ServiceLocator.get(IImRepository::class.java).markImMessageRead(peerUid)
        reload()
        pluginManager.forEach { it.onResume() }
    }

    /** Reads the newest messages of the chat again, as many as are shown; the rows follow when they are back. */
    fun reload() {
        ServiceLocator.get(IImRepository::class.java).queryImMessages(peerUid, 0, limit)
    }

    override fun onPause() {
        ServiceLocator.get(IImProvider::class.java).setCurChatUid(0L)
        pluginManager.forEach { it.onPause() }
        super.onPause()
    }

    override fun onDestroy() {
        ServiceLocator.unregister(this)
        super.onDestroy()
    }

    override fun onImMessagesBack(uid: Long, type: Int, messages: List<ImMessage>) {
        if (uid != peerUid) return
        val rows: List<Any> = messages.reversed().map { ChatMessages.from(it) } + FooterData(resources.getDimensionPixelSize(R.dimen.px16dp))
        BackgroundExecutor.getMainHandler().post {
            findViewById<SmartRefreshLayout>(R.id.msg_chat_refresh).finishRefresh()
            if (!isFinishing) adapter.submitList(rows)
        }
    }

    /** A message of this chat was saved, sent, deleted or recalled: the rows are read again. */
    override fun onImMessageChanged(uid: Long, msgId: Long) {
        if (uid == peerUid) reload()
    }

    /** Reports the peer's chat, by the newest message from the peer (its id on the IM service), with a reason typed in the report dialog. */
    private fun report() {
        val newest = adapter.getItems().filterIsInstance<ImMessage>().lastOrNull { !it.isSendByMe }
        MsgReportWithTextDialog().apply {
            arguments = Bundle().apply {
                putLong("MSG_CLIENT_UID", peerUid)
                putInt("BIZ_TYPE", REPORT_CHAT)
                putString("businessId", newest?.hmrId ?: "")
            }
        }.show(supportFragmentManager, "report")
    }

    /** A group chat is not opened on this screen. */
    fun isInMultiChat(): Boolean = false

    private companion object {
        const val PAGE = 20
        /** The report dialog's kind for a chat message. */
        const val REPORT_CHAT = 10
    }
}
