/*
 * Binds PayPhoto items. Each cell is a square ImageView built in code. Loading and blurring are
 * left to IUserSocialVipApi, and a tap opens its pay dialog only while that API says the photo
 * still needs blurring.
 */
package com.duowan.makefriends.im.msgchat.holder

import android.view.ViewGroup
import android.widget.ImageView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipApi
import com.duowan.makefriends.framework.kt.findActivity
import com.duowan.makefriends.im.msgchat.msgdata.UnLockPayPhotoMessage.PayPhoto
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/** One paid photo of a chat's photo strip: blurred while locked; a tap on a locked one asks to pay for it. */
class PhotoListHolder : ItemViewBinder<PayPhoto, PhotoListHolder.ViewHolder>() {
    override fun canHandle(anyData: Any): Boolean = anyData is PayPhoto

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out PayPhoto> =
        ViewHolder(ImageView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(SIZE, SIZE) })

    override fun bind(holder: ViewHolder, data: PayPhoto, position: Int) {
        val vip = ServiceLocator.get(IUserSocialVipApi::class.java)
        // The locked flag and owner uid go along so the API decides whether the image is shown
        // blurred.
        vip.loadImageVipBlur(data.locked, data.url, data.uid, holder.image)
        holder.image.setOnClickListener {
            // A view not attached to an activity ignores the tap.
            val activity = it.findActivity() ?: return@setOnClickListener
            if (vip.getPhotoNeedBlur(data.locked, data.uid)) {
                // The single photo id is passed both on its own and as a one-element list.
                vip.showPhotoPayDialog(activity, data.cost, data.photoId, data.uid, 0L, listOf(data.photoId))
            }
        }
    }

    class ViewHolder(val image: ImageView) : ItemViewHolder<PayPhoto>(image)

    private companion object {
        const val SIZE = 240
    }
}
