/*
 * Renders the sender's side of an IM chat row. A shared outer layout holds a failure icon, a
 * sending spinner and a read mark, and each subclass supplies an inner layout plus a sub holder
 * for the message body. createViewHolder inflates the inner layout into the content frame and asks
 * the subclass for its sub holder. bindSpecialHolder then sets the status views from the message
 * and hands off to bindSubHolder, and a failed send offers a resend dialog.
 */
package com.duowan.makefriends.common.provider.im.msgchat.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import base.log.Logger
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipApi
import com.duowan.makefriends.common.provider.im.api.IImProvider
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.common.provider.imbridge.Message
import com.duowan.makefriends.framework.kt.getActivity
import com.duowan.makefriends.common.MessageBox
import com.duowan.xunyou.R
import net.fennerel.lib.PayloadKey
import app.bean.BossConfiguration
import app.core.service.ServiceLocator

abstract class MySendImMsgHolder<SubHolder> :
    SayerImMsgHolder<MySendImMsgHolder.SendViewHolder<SubHolder>>() {

    /**
     * getLayoutId is final and returns this value, so every subclass shares the same outer row and
     * differs only through getSubLayoutId.
     */
    private val itemLayoutId = 2131558972

    final override fun getLayoutId(): Int {
        return itemLayoutId
    }

    abstract fun getSubLayoutId(): Int

    abstract fun createSubHolder(rootView: View): SubHolder?

    abstract fun bindSubHolder(msg: ImMessage, holder: SubHolder?)

    /**
     * When getSubLayoutId returns 0 there is no customView, so createSubHolder is never called and
     * bindSubHolder later receives a null sub holder.
     */
    final override fun createViewHolder(specialView: View): SendViewHolder<SubHolder>? {
        return SendViewHolder<SubHolder>(specialView, getSubLayoutId()).also {
            it.customView?.also { customView ->
                it.subHolder = createSubHolder(customView)
            }
        }
    }

    final override fun bindSpecialHolder(message: ImMessage, holder: SendViewHolder<SubHolder>?) {
        holder?.also {
            // For uids where isBoss is true, the status, spinner and read views are not set here,
            // and only the body is bound.
            if (!BossConfiguration.isBoss(message.uid)) {
                when (message.status) {
                    Message.SendStatus.SUCCESS -> {
                        it.failIcon.visibility = View.GONE
                        it.sendingProgress.visibility = View.GONE
                    }
                    Message.SendStatus.SENDING -> {
                        it.failIcon.visibility = View.GONE
                        it.sendingProgress.visibility = View.VISIBLE
                    }
                    else -> {
                        Logger.info("MySendImMsgHolder", "onBindSpecialHolder fail ${message.msgId}")
                        it.failIcon.visibility = View.VISIBLE
                        it.sendingProgress.visibility = View.GONE

                        it.failIcon.setOnClickListener { iconView ->
                            iconView.getActivity()?.apply {
                                showResendDialog(this, message)
                            }
                        }
                    }
                }

                // The read mark is hidden first so a reused holder does not keep one from an
                // earlier message. It is shown only when the read permission check passes, the
                // type is one of those listed, and readStatus equals 12.
                it.readStatus.visibility = View.GONE
                if (ServiceLocator.get(IUserSocialVipApi::class.java).canShowImReadPermission()) {
                    if ((message.msgType == ImMsgType.CP_INVITE_MSG.typeValue
                            || message.msgType == ImMsgType.IM_GIF_MSG.typeValue
                            || message.msgType == ImMsgType.AUDIO.typeValue
                            || message.msgType == ImMsgType.IM_IMAGE_LOCK.typeValue
                            || message.msgType == ImMsgType.IM_AUDIO_LOCK.typeValue
                            || message.msgType == ImMsgType.INVITE_ROOM_IOS.typeValue
                            || message.msgType == ImMsgType.IM_CLAIM_MSG.typeValue
                            || message.msgType == ImMsgType.NORMAL.typeValue) && message.readStatus == 12
                    ) {
                        it.readStatus.visibility = View.VISIBLE
                    }
                }
            }

            // This runs for every message, including those that skip the status handling through
            // the isBoss check.
            bindSubHolder(message, holder.subHolder)
        }
    }

    override fun bindPayload(
        holder: SayerViewHolder<SendViewHolder<SubHolder>>,
        data: BaseImMessage,
        position: Int,
        payload: PayloadKey
    ): Boolean {
        var processed = super.bindPayload(holder, data, position, payload)
        // Kotlin's infix and does not short-circuit, so bindField runs even when the superclass
        // returns false. The result is true only if both calls report true.
        processed = processed and payload.run {
            bindField("msgstatus") {
                false
            }
        }

        return processed
    }

    /**
     * Subclasses can override this to change the dialog. The first button asks IImProvider to
     * resend the same message and closes the box, and the second button only closes it.
     */
    open fun showResendDialog(activity: FragmentActivity, message: ImMessage) {
        val messageBox = MessageBox(activity)
        messageBox.setText(2131886696)
        messageBox.setButtonText(2131886684, {
            ServiceLocator.get(IImProvider::class.java).reSendMsg(message)
            messageBox.hideMsgBox()
        }, 2131886203, {
            messageBox.hideMsgBox()
        })
        messageBox.showMsgBox()
    }

    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean {
        if (!super.areContentsTheSame(oldItem, newItem)) {
            return false
        }
        // Comparing both fields means a change in send status or read state marks the item as
        // changed, so the list rebinds it and refreshes the icons.
        return oldItem.status == newItem.status && oldItem.readStatus == newItem.readStatus
    }

    class SendViewHolder<SubHolder> constructor(
        itemView: View,
        layoutId: Int
    ) {

        val failIcon: ImageView = itemView.findViewById(R.id.iv_chat_msg_fail)

        val sendingProgress: ProgressBar = itemView.findViewById(R.id.pb_chat_msg_sending)

        val contentView: View = itemView.findViewById(R.id.fl_chat_msg_send_content)

        var subHolder: SubHolder? = null
        var readStatus: ImageView = itemView.findViewById(R.id.read_status)

        val customView: View?

        init {
            // A layoutId of 0 means there is no inner body. Otherwise the inflated view is added
            // to the content frame and kept as customView for createSubHolder.
            if (layoutId != 0) {
                customView = View.inflate(itemView.context, layoutId, null)
                val fla = itemView.findViewById<ViewGroup>(R.id.fl_chat_msg_send_content)
                fla.addView(customView)
            } else {
                customView = null
            }
        }
    }

    /**
     * Fixed to false, so every subclass row is treated as sent by the local user.
     */
    final override fun isReceivedMessage() = false
}
