/*
 * Draws a link-card chat message in a received-message layout and wires up its tap and long-press
 * actions. The base class gets the layout from getLayoutId and the view holder from
 * createSpecialViewHolder, and passes each message to bindMessage. Only ChatMessages.UrlMessage is
 * drawn; for any other message type bindMessage changes nothing. areContentsTheSame lets the list
 * diff skip a rebind while logo, scheme and url stay the same.
 */
package com.duowan.makefriends.im.msgchat.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.holder.DateImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.common.richtext2.XhRichTextHelper
import app.context.AppContextHolder
import com.duowan.makefriends.home.statis.HomeStatis
import com.duowan.makefriends.msg.bean.ChatMessages
import com.duowan.makefriends.util.Navigator
import com.duowan.xunyou.R
import base.log.Logger
import net.urigo.runtime.UriGo
import app.core.image.ImageLoader
import app.msg.helper.MsgUtil
import app.feedback.EventTracker
import app.bean.BossConfiguration
import app.file.storage.ToastUtil

/**
 * Left open so subclasses can reuse the binding; an instance of RoomImWebMsgHolder gets
 * room-specific backgrounds from bindMessage.
 */
open class WebMsgHolder : DateImMsgHolder<WebMsgHolder.WebHolder?>() {
    override fun getLayoutId(): Int {
        return R.layout.msg_item_web_receive
    }

    override fun createSpecialViewHolder(specialView: View): WebHolder? {
        return WebHolder(specialView)
    }

    override fun bindMessage(message: ImMessage, webHolder: WebHolder?) {
        Logger.info("WebMsgHolder", "onBindBottomHolder message:" + message)
        // A null holder means there are no views, so it returns before touching anything.
        webHolder ?: return
        if (message is ChatMessages.UrlMessage) {
            val data = message
            // With a logo, the icon loads with top corners rounded by px12dp and the text gets
            // px8dp padding on every side. Without one, the icon is hidden and the padding is
            // px12dp horizontally and px10dp vertically.
            if (!data.logo.isNullOrEmpty()) {
                ImageLoader.with(webHolder.iconView)
                        .load(data.logo)
                        .format(ImageLoader.ImageDecodeFormat.PREFER_RGB_565)
                        .transformTopCorner(AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px12dp))
                        .into(webHolder.iconView)
                webHolder.iconView.visibility = View.VISIBLE
                // Checked on the runtime type, so the RoomImWebMsgHolder subclass gets the room
                // variant of each background without overriding bindMessage.
                if (this is com.duowan.makefriends.msg.roomin.RoomImWebMsgHolder) {
                    webHolder.bottomView.setBackgroundResource(R.drawable.msg_img_room_web_msg_bg)
                } else {
                    webHolder.bottomView.setBackgroundResource(R.drawable.msg_img_web_msg_bg)
                }
                webHolder.textView.setPadding(AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px8dp), AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px8dp), AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px8dp), AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px8dp))
            } else {
                if (this is com.duowan.makefriends.msg.roomin.RoomImWebMsgHolder) {
                    webHolder.bottomView.setBackgroundResource(R.drawable.msg_room_web_bg)
                } else {
                    webHolder.bottomView.setBackgroundResource(R.drawable.msg_web_bg)
                }
                webHolder.iconView.visibility = View.GONE
                webHolder.textView.setPadding(AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px12dp), AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px10dp), AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px12dp), AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px10dp))
            }
            // Text source order: the rich-text node first, then plain content. If neither is
            // present the text view is hidden, so an empty block takes no space.
            val richtextNode = data.richtextNode
            var handled = true
            if (richtextNode != null) {
                XhRichTextHelper.render(webHolder.textView, richtextNode)
                webHolder.textView.visibility = View.VISIBLE
            } else if (!data.content.isNullOrEmpty()) {
                webHolder.textView.text = data.content
                webHolder.textView.visibility = View.VISIBLE
            } else {
                handled = false
            }
            if (!handled) {
                webHolder.textView.visibility = View.GONE
            }

            // Reset before the check because rows are reused; the "more" indicator shows only when
            // a scheme or a url is present.
            webHolder.moreView.visibility = View.GONE

            if (!TextUtils.isEmpty(data.scheme) || !TextUtils.isEmpty(data.url)) {
                webHolder.moreView.visibility = View.VISIBLE
            }
            // Tap routing: with neither scheme nor url, a toast asks the user to upgrade. With
            // only a url, it opens through Navigator after a tracking event. With a scheme, UriGo
            // is tried first, and the url or the toast is the fallback.
            webHolder.contentView.setOnClickListener {
                // The home report fires only when the message uid equals the uid in
                // BossConfiguration.config.
                if (data.uid == BossConfiguration.config.uid) {
                    HomeStatis.getInstance().homeReport.reportActAidDetail()
                }
                if (TextUtils.isEmpty(data.scheme) && TextUtils.isEmpty(data.url)) {
                    ToastUtil.show("当前版本不支持处理此消息类型，请升级")
                } else if (TextUtils.isEmpty(data.scheme)) {
                    EventTracker.getInstance().reportEvent("XunHuan_Assist_Detail")
                    Navigator.openUrl(webHolder.iconView.context, data.url)
                } else {
                    var openResult = false
                    // An exception from the UriGo call is logged and treated like a false result,
                    // so the url fallback still runs.
                    try {
                        Logger.info("WebMsgHolder", "scheme to uri: " + data.scheme)
                        openResult = UriGo.婍(data.scheme, webHolder.rootView.context)
                    } catch (e: Exception) {
                        Logger.error("WebMsgHolder", "scheme to uri: " + data.scheme + " error.", e)
                    }

                    if (!openResult) {
                        if (!TextUtils.isEmpty(data.url)) {
                            EventTracker.getInstance().reportEvent("XunHuan_Assist_Detail")
                            Navigator.openUrl(webHolder.rootView.context, data.url)
                        } else {
                            ToastUtil.show("当前版本不支持处理此消息类型，请升级")
                        }
                    }
                }
            }
            // Opens the delete dialog for this message's uid, fakeType and msgId, and returns true
            // to consume the long press.
            webHolder.contentView.setOnLongClickListener {
                MsgUtil.showDeleteDialog(it, data.uid, data.fakeType, data.msgId)
                true
            }
        }
    }

    /**
     * The extra fields are compared only once the base check passes. Logo, scheme and url decide
     * the icon, background, padding and tap routing. For pairs that are not both UrlMessage, the
     * base result stands.
     */
    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean {
        val result = super.areContentsTheSame(oldItem, newItem)
        if (!result) {
            return false
        }
        if (oldItem is ChatMessages.UrlMessage && newItem is ChatMessages.UrlMessage) {
            return oldItem.logo == newItem.logo && oldItem.scheme == newItem.scheme && oldItem.url == newItem.url
        }
        return true
    }

    /**
     * Looks up the five child views once per inflated row, so bindMessage can reuse them on every
     * bind.
     */
    class WebHolder(val rootView: View) {
        val textView: TextView = rootView.findViewById(R.id.tv_msg_web_text)
        val iconView: ImageView = rootView.findViewById(R.id.iv_msg_web_icon)
        val moreView: TextView = rootView.findViewById(R.id.tv_msg_web_more)
        val bottomView: View = rootView.findViewById(R.id.ll_bootom)
        val contentView: View = rootView.findViewById(R.id.view_msg_web_content)
    }
}
