/*
 * A page for one feed, built from intent extras alone. When a notice's comment uid is present, it
 * shows that comment and opens a menu for it on tap. The bottom bar view model handles recording,
 * playback and audio pausing. Its LiveData results are observed here, and the recording flag keeps
 * the button label and channel audio in step. ServiceLocator is registered in onCreate and
 * unregistered in onDestroy, so local music picks and comment deletions reach this page only while
 * it exists.
 */
package com.duowan.makefriends.qymoment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.common.provider.app.callback.IVoiceCallbacks
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.qymoment.data.MomentMessage
import com.duowan.makefriends.calnelix.comment.ICommentDelNotify
import com.duowan.makefriends.qymoment.comment.dialog.CommentMenuDialog
import com.duowan.makefriends.qymoment.viewmodel.QyAddMomentBottomBarViewModel
import com.duowan.makefriends.qymomentstub.LocalMusicActivity
import com.duowan.makefriends.qymomentstub.SimpleFriendListActivity
import com.duowan.xunyou.R

/**
 * A feed's page, opened on its id (extra feedId). Opened from a moment notice, it shows the notice's
 * comment, whose menu (chat, follow, report, delete) a tap opens. Its bottom bar puts "@friend" from
 * the friend list into the input, records a voice (with the channel's audio paused meanwhile) or
 * picks a local song, and plays it back. The comment goes once it is deleted.
 */
class FeedDetailActivity : AppCompatActivity(), IVoiceCallbacks.SelectLocalMusicSuccessNotify, ICommentDelNotify {
    /**
     * Set in onCreate before any click listener can run.
     */
    private lateinit var bar: QyAddMomentBottomBarViewModel
    /**
     * True from the moment recording starts after permission is granted until the user stops it or
     * a record error arrives.
     */
    private var recording = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qymoment_activity_feed_detail)
        // Falls back to the feed id as text when the page was opened without content, as the
        // feedId-only intent does.
        findViewById<TextView>(R.id.feed_detail_content).text =
            intent.getStringExtra(EXTRA_CONTENT) ?: intent.getLongExtra(EXTRA_ID, 0L).toString()
        val commentUid = intent.getLongExtra(EXTRA_COMMENT_UID, 0L)
        // A uid of 0 means no notice came with the page, so the comment view is never made
        // visible.
        if (commentUid != 0L) {
            findViewById<TextView>(R.id.feed_detail_comment).apply {
                visibility = View.VISIBLE
                // Only the profile cache is checked and no query is sent, so an uncached user
                // shows as their uid.
                text = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(commentUid)?.nickname ?: commentUid.toString()
                setOnClickListener { showCommentMenu(commentUid) }
            }
        }
        bar = ViewModelHelper.getViewModel(this, QyAddMomentBottomBarViewModel::class.java)
        findViewById<View>(R.id.feed_at_friend).setOnClickListener {
            // The picked friend comes back in onActivityResult under REQ_FRIEND.
            startActivityForResult(Intent(this, SimpleFriendListActivity::class.java), REQ_FRIEND)
        }
        findViewById<View>(R.id.feed_music).setOnClickListener {
            // The pick does not return as an activity result. It arrives through
            // onSelectLocalMusicSuccess, matched by this request id.
            startActivity(Intent(this, LocalMusicActivity::class.java).putExtra("localMusicReqId", REQ_MUSIC))
        }
        val record = findViewById<TextView>(R.id.feed_voice_record)
        record.setOnClickListener {
            if (recording) {
                recording = false
                record.setText(R.string.feed_record)
                // Recording is stopped before the channel audio resumes.
                bar.stopRecord()
                bar.resumeAudio()
            } else {
                // The runnable runs only once permission is granted, and it pauses channel audio
                // before the recorder starts.
                bar.checkAudioPermission(this, Runnable {
                    recording = true
                    record.setText(R.string.feed_record_stop)
                    bar.pauseAudio()
                    bar.startRecord()
                })
            }
        }
        val play = findViewById<TextView>(R.id.feed_voice_play)
        bar.recordResult.observe(this) { voice ->
            play.visibility = View.VISIBLE
            // voice.second is in milliseconds and is shown in whole seconds, so 12500 is shown as
            // 12.
            play.text = getString(R.string.feed_voice, voice.second / 1000)
            play.setOnClickListener { bar.playMediaFile(voice.first) }
        }
        bar.recordError.observe(this) {
            // An error during recording resets the button and resumes the channel audio that the
            // start had paused.
            if (recording) {
                recording = false
                record.setText(R.string.feed_record)
                bar.resumeAudio()
            }
            ToastUtil.show(it)
        }
        bar.playError.observe(this) { ToastUtil.show(it) }
        // Registers for local music picks and comment deletions. The registration is undone in
        // onDestroy.
        ServiceLocator.register(this)
    }

    override fun onDestroy() {
        ServiceLocator.unregister(this)
        super.onDestroy()
    }

    private fun showCommentMenu(commentUid: Long) {
        val menu = CommentMenuDialog()
        val reply = intent.getBooleanExtra(EXTRA_IS_REPLY, false)
        val commentId = intent.getLongExtra(EXTRA_COMMENT_ID, 0L)
        val parentCommentId = intent.getLongExtra(EXTRA_PARENT_COMMENT_ID, 0L)
        menu.userId = commentUid
        menu.momentId = intent.getLongExtra(EXTRA_ID, 0L)
        // For a reply with id 9 under comment 5, the menu gets commentId 5 and replyId 9. For
        // top-level comment 5, it gets commentId 5 and replyId 0.
        menu.commentId = if (reply) parentCommentId else commentId
        menu.replyId = if (reply) commentId else 0L
        // A top-level comment is its own thread: the menu reports it by its id.
        menu.parentCommentId = if (reply) parentCommentId else commentId
        menu.targetUid = intent.getLongExtra(EXTRA_MOMENT_UID, 0L)
        // The owner menu applies when the moment's author is the signed-in user.
        menu.menuMode = if (menu.targetUid == ServiceLocator.get(ILogin::class.java).myUid) menu.modeSelf else menu.modeOther
        menu.show(supportFragmentManager, "CommentMenuDialog")
    }

    /** A friend picked in the friend list is named in the input. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null data gives uid 0, which the check below ignores.
        val uid = data?.getLongExtra("uid", 0L) ?: 0L
        if (requestCode == REQ_FRIEND && resultCode == Activity.RESULT_OK && uid != 0L) {
            val name = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(uid)?.nickname ?: uid.toString()
            // Appended at the end of the input, not at the cursor.
            findViewById<EditText>(R.id.feed_comment_input).append("@$name ")
        }
    }

    /** The song picked for this page is played back in the bar. */
    override fun onSelectLocalMusicSuccess(music: IMediaFileScanner.Music, requestId: Int) {
        // Picks made for other request ids are ignored.
        if (requestId == REQ_MUSIC) {
            bar.playMediaFile(music.path)
        }
    }

    override fun notifyCommentDel(commentId: Long) {
        // Hides the comment only when the page shows a top-level comment and its id matches.
        if (!intent.getBooleanExtra(EXTRA_IS_REPLY, false) && commentId == intent.getLongExtra(EXTRA_COMMENT_ID, 0L)) {
            findViewById<View>(R.id.feed_detail_comment).visibility = View.GONE
        }
    }

    override fun notifyReplyDel(commentId: Long, replyCommentId: Long, uid: Long, momentId: Long) {
        // When the page shows a reply, it is matched by the reply's own id.
        if (intent.getBooleanExtra(EXTRA_IS_REPLY, false) && replyCommentId == intent.getLongExtra(EXTRA_COMMENT_ID, 0L)) {
            findViewById<View>(R.id.feed_detail_comment).visibility = View.GONE
        }
    }

    companion object {
        const val EXTRA_ID = "feedId"
        private const val EXTRA_CONTENT = "content"
        private const val EXTRA_COMMENT_UID = "commentUid"
        private const val EXTRA_COMMENT_ID = "commentId"
        private const val EXTRA_PARENT_COMMENT_ID = "parentCommentId"
        private const val EXTRA_IS_REPLY = "isReply"
        private const val EXTRA_MOMENT_UID = "momentUid"
        private const val REQ_FRIEND = 1
        /**
         * onSelectLocalMusicSuccess tells this page's picks apart only by this id.
         */
        private const val REQ_MUSIC = 0x4D4D

        /**
         * Has no comment extras, so the page shows no comment section.
         */
        fun intent(context: Context, feedId: Long): Intent =
            Intent(context, FeedDetailActivity::class.java).putExtra(EXTRA_ID, feedId)

        /** The moment a notice is about, with the notice's comment. */
        fun intent(context: Context, notice: MomentMessage): Intent = intent(context, notice.momentId)
            .putExtra(EXTRA_CONTENT, notice.momentContent)
            .putExtra(EXTRA_COMMENT_UID, notice.fromUid)
            .putExtra(EXTRA_COMMENT_ID, notice.commentId)
            .putExtra(EXTRA_PARENT_COMMENT_ID, notice.parentCommentId)
            .putExtra(EXTRA_IS_REPLY, notice.isReplay)
            .putExtra(EXTRA_MOMENT_UID, notice.momentUid)
    }
}
