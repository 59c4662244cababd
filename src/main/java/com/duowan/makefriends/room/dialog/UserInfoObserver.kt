/*
 * Observes a nullable UserInfo and refreshes the person card header: the avatar frame, the
 * nickname and a gender-age label. It then asks IGrownInfoApi for the grown info of the dialog's
 * uid. If that info holds the top-level privilege code, a posted task replaces the nickname with
 * decorated, truncated text and sets the view's invalidate speed.
 */
package com.duowan.makefriends.room.dialog

import androidx.lifecycle.Observer
import app.core.base.util.AvatarFrameHelper
import app.core.service.ServiceLocator
import app.core.kit.base.text.TextEllipsizer
import app.feedback.CommonUtils
import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo
import com.duowan.makefriends.common.provider.xunhuan.api.INielloPrivilege
import com.duowan.makefriends.framework.kt.setInvalidateSpeed

class UserInfoObserver(
    private val dialog: RoomPersonCardDialog
) : Observer<UserInfo?> {

    override fun onChanged(userInfo: UserInfo?) {
        // This runs even for null user info, so the frame is reinitialized with the dialog's uid
        // and an empty string in place of the portrait.
        dialog.avatarFrameHead?.initAvatarFrameHead(
            AvatarFrameHelper.instance.frameConfig,
            dialog.uid,
            if (userInfo == null) "" else userInfo.portrait
        )

        if (userInfo != null) {
            dialog.nicknameView?.text = userInfo.nickname

            // Gender prefix followed by the age
            dialog.sexAgeView?.let { view ->
                val gender = if (userInfo.sex.value == 0) "\u5973\u00b7" else "\u7537\u00b7"
                val age = CommonUtils.getAge(userInfo.birthday)
                view.text = "$gender$age"
            }
        }

        // Users with the top-level privilege get a decorated, truncated nickname
        val nickname = userInfo?.nickname
        ServiceLocator.get(IGrownInfoApi::class.java).getGrownInfoCallback(dialog.uid) { info: GrownInfo? ->
            if (nickname != null && info != null && info.hasPrivilege(ServiceLocator.get(INielloPrivilege::class.java).topLevelMagicCode)) {
                // The post defers the update to the view's message queue. The decorated text is
                // built from the plain nickname of this update, not from what the view shows.
                dialog.nicknameView?.post {
                    dialog.nicknameView?.let { view ->
                        val privilege = ServiceLocator.get(INielloPrivilege::class.java)
                        view.text = privilege.makeTopSpanText(
                            TextEllipsizer.ellipsize(nickname, 12, "\u2026")
                        )
                    }
                    dialog.nicknameView?.setInvalidateSpeed(ServiceLocator.get(INielloPrivilege::class.java).invalidateSpeed)
                }
            }
        }
    }
}
