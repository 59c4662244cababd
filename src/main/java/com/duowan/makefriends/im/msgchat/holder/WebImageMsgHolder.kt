/*
 * Shows a web image message: bindMessage loads the message's logo into an ImageView and sets a tap
 * handler. The handler first passes the message's scheme to UriGo. If that returns false or
 * throws, it opens the message's url through Navigator, or shows a toast when the url is null or
 * empty. createSpecialViewHolder only wraps the view, and areContentsTheSame adds logo, scheme and
 * url to the base comparison.
 */
package com.duowan.makefriends.im.msgchat.holder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.core.image.ImageLoader
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.holder.DateImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.framework.image.IImageListener
import com.duowan.makefriends.msg.bean.ChatMessages
import com.duowan.makefriends.util.Navigator
import com.duowan.xunyou.R
import base.log.Logger
import net.urigo.runtime.UriGo

class WebImageMsgHolder : DateImMsgHolder<WebImageMsgHolder.WebImageViewHolder?>() {

    /**
     * A plain holder that caches the ImageView and does not extend BaseViewHolder.
     */
    class WebImageViewHolder(val itemView: View) {
        val image: ImageView = itemView.findViewById(R.id.iv_msg_web_image)
    }

    private val layoutId = 2131559085

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun bindMessage(message: ImMessage, webHolder: WebImageViewHolder?) {
        // A null holder or a message that is not an ImageMessage skips both the image load and the
        // click handler.
        if (webHolder == null) return
        (message as? ChatMessages.ImageMessage)?.let { msg ->
            ImageLoader.with(webHolder.image).asDrawable().load(msg.logo).listener(object :
                IImageListener {
                override fun onResourceReady(resource: Bitmap?, imageView: View?) {
                    resource?.let {
                        // Setting the bitmap density to 240 makes Android scale it as a 240 dpi
                        // image, so on a 480 dpi screen each bitmap pixel is drawn as two.
                        it.density = 240
                        webHolder.image.setImageBitmap(it)
                    }
                }

                override fun onResourceReady(resource: Drawable?, imageView: View?) {
                    // The drawable is set as given; a null drawable clears the image.
                    webHolder.image.setImageDrawable(resource)
                }

                override fun onLoadFailed(errorMsg: String, imageView: View?) {

                }

            }, null).submit()

            // Each bind replaces the previous click listener, so a tap always acts on the message
            // bound last.
            webHolder.image.setOnClickListener {
                var handled = false

                // If the UriGo call throws, the error is logged and handled stays false, so the
                // url fallback below still runs.
                try {
                    Logger.info("WebImageMsgHolder", "scheme to uri: ${(message as ChatMessages.ImageMessage).scheme}")
                    handled = UriGo.婍((message as ChatMessages.ImageMessage).scheme, it.context)
                } catch (e: Exception) {
                    Logger.error("WebImageMsgHolder", "scheme to uri: ${(message as ChatMessages.ImageMessage).scheme} error.", e)
                }

                // The fallback runs whenever the scheme was not handled, whether UriGo returned
                // false or threw.
                if (!handled) {
                    if (!(message as ChatMessages.ImageMessage).url.isNullOrEmpty()) {
                        Navigator.openUrl(it.context, (message as ChatMessages.ImageMessage).url)
                    } else {
                        ToastUtil.show("当前版本不支持处理此消息类型，请升级")
                    }
                }
            }
        }
    }

    override fun createSpecialViewHolder(specialView: View): WebImageViewHolder? {
        return WebImageViewHolder(specialView)
    }

    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean {
        // A difference in the base comparison always counts as changed.
        val superSame = super.areContentsTheSame(oldItem, newItem)
        if (!superSame) {
            return false
        }
        // For two image messages, a change in logo, scheme or url triggers a rebind, which reloads
        // the image and replaces the tap handler.
        if (oldItem is ChatMessages.ImageMessage && newItem is ChatMessages.ImageMessage) {
            return oldItem.logo == newItem.logo && oldItem.scheme == newItem.scheme && oldItem.url == newItem.url
        }
        return true
    }
}
