package com.duowan.makefriends.common.prersonaldata.api

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.prersonaldata.data.SocialVipInfo
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.provider.ProviderRpc
import kotlinx.coroutines.flow.StateFlow

/** The signed-in user's social VIP state. */
interface IUserSocialVipApi {
    fun getMySocialVipFlow(): StateFlow<SocialVipInfo?>

    /** Read receipts on sent messages are a social VIP right. */
    fun canShowImReadPermission(): Boolean = (getMySocialVipFlow().value?.vipLevel ?: 0L) > 0L

    /** A locked (paid) photo of another user is shown blurred until it is unlocked. */
    fun getPhotoNeedBlur(isLocked: Boolean, uid: Long): Boolean =
        isLocked && uid != ServiceLocator.get(ILogin::class.java).myUid

    fun loadImageVipBlur(isLocked: Boolean, url: String, uid: Long, view: ImageView) {
        if (!getPhotoNeedBlur(isLocked, uid)) {
            ImageLoader.with(view.context).load(url).into(view)
            return
        }
        ImageLoader.with(view.context).asBitmap().load(url).getBitmap { bitmap ->
            bitmap?.let { view.setImageBitmap(Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(it, 8, 8, true), it.width, it.height, true)) }
        }
    }

    /** Asks to pay [cost] diamonds for [photoIds] of [uid]; the server's reply unlocks them, nothing here does. */
    fun showPhotoPayDialog(activity: FragmentActivity, cost: Int, photoId: String, uid: Long, from: Long, photoIds: List<String>) {
        val box = MessageBox(activity)
        box.setText("", "解锁照片需要${cost}钻")
        box.setButtonText("解锁", {
            box.hideMsgBox()
            ProviderRpc.send("SocialVip", "unlockPhoto", mapOf("uid" to uid, "photoId" to photoId, "photoIds" to photoIds, "cost" to cost, "from" to from))
        }, "取消", { box.hideMsgBox() })
        box.showMsgBox()
    }
}
