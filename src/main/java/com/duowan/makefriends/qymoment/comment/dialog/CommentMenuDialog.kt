/*
 * Shows a bottom-anchored action menu for one moment comment, offering chat, follow or unfollow,
 * report and delete. The caller must set the public fields (userId, targetUid, menuMode, the ids
 * and counts) before the view is created, because onCreateView reads them once to choose which
 * button group is visible. Report and delete call services whose callbacks are posted to the main
 * handler before showing a toast and dismissing. Delete first asks for confirmation, and on
 * success notifies ICommentDelNotify listeners so other screens can drop the comment or reply.
 */
package com.duowan.makefriends.qymoment.comment.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.app.data.ImPageFrom
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.relationship.IRelationship
import com.duowan.makefriends.common.provider.xunhuanroom.api.IIlligalReportApi
import com.duowan.makefriends.common.ui.dialog.BaseDialog
import com.duowan.makefriends.common.ui.dialog.CommonConfirmDialog
import com.duowan.makefriends.calnelix.comment.ICommentDelNotify
import com.duowan.makefriends.qymoment.proto.XhMomentProtoQueue
import com.duowan.makefriends.qymoment.statics.MomentStatics
import com.duowan.xunyou.R
import com.yy.androidlib.util.sdk.DimensionUtil

import app.file.storage.DimenUtil

import app.core.support.delegate.weak.WeakDelegate
import app.file.storage.ToastUtil
import app.core.service.ServiceLocator
import app.util.executor.BackgroundExecutor

class CommentMenuDialog : BaseDialog() {
     /**
      * Values that callers store in menuMode; onCreateView compares against them only after the
      * own-comment and target-user branches fail.
      */
     val modeSelf = 17
     val modeOther = 18

     /**
      * Views are held through WeakDelegate.weak(), so each is nullable and every access below goes
      * through a safe call.
      */
     var myBtn: View? by WeakDelegate.weak()
     var otherBtn: View? by WeakDelegate.weak()
     var reportBtn: View? by WeakDelegate.weak()
     var peiBtn: View? by WeakDelegate.weak()
     var chatText: TextView? by WeakDelegate.weak()
     var followText: TextView? by WeakDelegate.weak()
     var reportText: TextView? by WeakDelegate.weak()
     var delText: TextView? by WeakDelegate.weak()
     var cancel: TextView? by WeakDelegate.weak()
     var lineView: View? by WeakDelegate.weak()
     var peiDeletedBtn: TextView? by WeakDelegate.weak()
     var peiReportBtn: TextView? by WeakDelegate.weak()

    /**
     * momentType and commentCount only gate statistics: both report calls need commentCount > 0
     * and a nonzero momentType.
     */
    var momentType: Int = 0
     /**
      * A nonzero replyId marks the target as a reply rather than a top-level comment;
      * deletedMoment uses it to pick both the request id and the notification.
      */
     var replyId = 0L
     var parentCommentId = 0L
     var commentId = 0L
     /**
      * Compared with the logged-in uid to choose the restyled delete/report group shown by the
      * second branch in onCreateView.
      */
     var targetUid = 0L

     var momentId = 0L

    var commentCount = 0

    /**
     * Author of the comment; it drives the own-comment check, the follow label, chat navigation
     * and the report request.
     */
    var userId = 0L
     /**
      * With the default 0, menuMode matches neither mode, so if no earlier branch applies, the
      * button groups keep the visibility set by the layout.
      */
     var menuMode = 0

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Sizes the dialog to the full screen width.
        setDialogWidth(DimensionUtil.getScreenWidth(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShowDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_moment_menu_comment, container, false)
        myBtn = view.findViewById(R.id.button2)
        otherBtn = view.findViewById(R.id.button1)
        reportBtn = view.findViewById(R.id.button3)
        peiBtn = view.findViewById(R.id.button4)
        chatText = view.findViewById(R.id.chat)
        followText = view.findViewById(R.id.follow)
        reportText = view.findViewById(R.id.report)
        delText = view.findViewById(R.id.delete)
        cancel = view.findViewById(R.id.cancel)
        lineView = view.findViewById(R.id.block)
        peiDeletedBtn = view.findViewById(R.id.delete_pei)
        peiReportBtn = view.findViewById(R.id.report_pei)
        cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        // myUserInfo may not have a value yet; when it is null the own-comment branch is skipped
        // even for the user's own comment.
        val myInfo: UserInfo? = ServiceLocator.get(IPersonal::class.java).myUserInfo.value
        // Comment written by the current user: only the own-comment menu is shown
        if (myInfo != null && userId == myInfo.uid) {
            otherBtn?.visibility = View.GONE
            reportBtn?.visibility = View.GONE
            peiBtn?.visibility = View.GONE
            myBtn?.visibility = View.VISIBLE
        } else if (targetUid != 0L && targetUid == ServiceLocator.get(ILogin::class.java).myUid && ServiceLocator.get(ILogin::class.java).isPeiPei) {
            myBtn?.visibility = View.GONE
            otherBtn?.visibility = View.GONE
            reportBtn?.visibility = View.GONE
            peiBtn?.visibility = View.VISIBLE
            cancel?.setTextColor(Color.parseColor("#A3A3A3"))
            lineView?.setBackgroundColor(Color.parseColor("#e1e1e1"))
            val layoutParams = lineView?.layoutParams
            layoutParams?.height = DimenUtil.dpToPx(context, 0.5f)
            lineView?.layoutParams = layoutParams
        } else if (menuMode == modeSelf)  {
            peiBtn?.visibility = View.GONE
            myBtn?.visibility = View.GONE
            otherBtn?.visibility = View.VISIBLE
            reportBtn?.visibility = View.VISIBLE
        } else if (menuMode == modeOther) {
            peiBtn?.visibility = View.GONE
            myBtn?.visibility = View.GONE
            otherBtn?.visibility = View.GONE
            reportBtn?.visibility = View.VISIBLE
        }
        // The label is decided once from hasFollow when the view is created; the follow click
        // handler later reads it back to choose the action.
        if (!ServiceLocator.get(IRelationship::class.java).hasFollow(userId)) {
            followText?.setText("关注")
        } else {
            followText?.setText("已关注")
        }
        chatText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context?.let {
                    ServiceLocator.get(IAppProvider::class.java).navigateMsgChat(it, userId, ImPageFrom.FROM_MOMENT_CHAT)
                    dismiss()
                }
            }
        })
        // The button label tells whether the user is currently followed
        followText?.setOnClickListener {
            // Any label other than exactly "关注" is treated as already followed and sends an
            // unfollow.
            if (followText?.text == "关注") {
                ServiceLocator.get(IRelationship::class.java).followSomeone(userId)
                        .observe(this@CommentMenuDialog, Observer {
                            if (it != null && it.second) {
                                ToastUtil.show("关注成功")
                                dismiss()
                            }
                        })
            } else {
                ServiceLocator.get(IRelationship::class.java).unfollowSomeone(userId)
                        .observe(this@CommentMenuDialog, Observer {
                            if (it != null && it.second) {
                                ToastUtil.show("取消关注")
                                dismiss()
                            }
                        })
            }
        }
        // Both report buttons share one request, and both delete buttons below share one
        // confirmation flow.
        reportText?.setOnClickListener {
            reportMoment()
        }
        peiReportBtn?.setOnClickListener {
            reportMoment()
        }
        peiDeletedBtn?.setOnClickListener {
            deletedMoment()
        }
        delText?.setOnClickListener {
            deletedMoment()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // Anchors the window to the bottom of the screen on every start.
            window?.setGravity(Gravity.BOTTOM)
        }
    }

     /**
      * Sends userId, momentId and parentCommentId. The callback is posted to the main handler
      * before touching the toast or the dialog, and the dialog closes on both outcomes, with the
      * service's tips shown on failure.
      */
     fun reportMoment() {
        ServiceLocator.get(IIlligalReportApi::class.java).reportCommentReq(
            userId,
            momentId,
            parentCommentId,
        ) { isSuccess, tips ->
            BackgroundExecutor.getMainHandler().post(Runnable {
                if (isSuccess) {
                    ToastUtil.show("举报成功，我们将在24小时内处理您的举报")
                    dismiss()
                } else {
                    ToastUtil.show(tips)
                    dismiss()
                }
            })
        }
    }

     /**
      * Logs the delete click for statistics, then asks for confirmation. If the dialog has no
      * activity, nothing else happens and the menu stays open.
      */
     fun deletedMoment() {
        if (commentCount > 0 && momentType != 0) {
            MomentStatics.getInstance().momentReport.momentLongDeleteClick(momentType)
        }
        val activity = activity
        if (activity != null) {
            val manager = activity.supportFragmentManager
            if (manager != null) {
                CommonConfirmDialog.show(manager, "确定删除评论吗？", { isOk: Boolean ->
                    if (isOk) {
                        if (commentCount > 0 && momentType != 0) {
                            MomentStatics.getInstance().momentReport.momentDeleteConfirm(commentCount)
                        }
                        // A reply is deleted by its own id, a top-level comment by the comment id
                        val id = if (replyId != 0L) replyId else commentId
                        // Example: with replyId 55 and commentId 10, id 55 is deleted and
                        // notifyReplyDel(10, 55, userId, momentId) runs; with replyId 0, id 10 is
                        // deleted and notifyCommentDel(10) runs.
                        XhMomentProtoQueue.getInstance().delCommentReq(id, parentCommentId) { isSuccess: Boolean ->
                            BackgroundExecutor.getMainHandler().post {
                                if (isSuccess) {
                                    ToastUtil.show("删除成功")
                                    if (replyId != 0L) {
                                        ServiceLocator.callback(ICommentDelNotify::class.java).notifyReplyDel(commentId, replyId, this.userId, momentId)
                                    } else {
                                        ServiceLocator.callback(ICommentDelNotify::class.java).notifyCommentDel(commentId)
                                    }
                                } else {
                                    ToastUtil.show("删除失败")
                                }
                                // The menu closes after the request whether it succeeds or fails.
                                dismiss()
                            }
                        }

                    } else {
                        // Declining the confirmation also closes the menu.
                        dismiss()
                    }
                }, "删除")
            }
        }
    }
}
