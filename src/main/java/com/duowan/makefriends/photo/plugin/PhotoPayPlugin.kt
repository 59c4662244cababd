package com.duowan.makefriends.photo.plugin

import android.view.View
import android.widget.CheckBox
import app.core.service.ServiceLocator
import app.feedback.ToastMaker
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipApi
import com.duowan.makefriends.photo.BasePhotoActivity
import com.duowan.xunyou.R

/** The photo screen's "paid photo" option: only a social-VIP user may mark a photo as paid. */
class PhotoPayPlugin(val activity: BasePhotoActivity)

private fun isSocialVip() =
    (ServiceLocator.get(IUserSocialVipApi::class.java).getMySocialVipFlow().value?.vipLevel ?: 0L) > 0L

/** Shows the paid-photo box for a social-VIP user when the photo is not forced into moments. */
fun setupPhotoPay(activity: BasePhotoActivity, syncMoment: Boolean) {
    val box = activity.findViewById<CheckBox>(R.id.photo_check_box) ?: return
    box.isChecked = false
    box.visibility = if (isSocialVip() && !syncMoment) View.VISIBLE else View.GONE
}

/** An unchecked box passes; a checked one passes only for a social-VIP user, else it is unchecked with a toast. */
fun checkPhotoPay(activity: BasePhotoActivity, result: (Boolean) -> Unit) {
    val box = activity.findViewById<CheckBox>(R.id.photo_check_box)
    if (box == null || !box.isChecked || isSocialVip()) {
        result(true)
        return
    }
    box.isChecked = false
    ToastMaker.showType2ToastWithContext(activity, "开通会员后才能设置付费照片")
    result(false)
}
