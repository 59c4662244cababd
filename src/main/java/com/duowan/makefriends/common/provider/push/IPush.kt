package com.duowan.makefriends.common.provider.push

import androidx.lifecycle.MutableLiveData

/** Push notifications as the user sees them: the system setting and the tips asking to turn it on. */
interface IPush {
    /** Whether the tip asking for more permissions may still be shown; the user's close turns it off. */
    var showOtherPermissionsTip: Boolean

    /** Whether the permission tip row is shown on the message tab. */
    val notifyPermissionsMsgTip: MutableLiveData<Boolean>

    /** Opens the system's notification setting of this app. */
    fun openNotificationSetting()
}
