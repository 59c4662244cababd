/*
 * Holds a confirm dialog's texts, confirm-only flag, icon and request code; @Parcel pairs it with
 * CommonConfirmDialog3Ex$$Parcelable.
 */
package com.duowan.makefriends.common.ui.dialog

import net.androidex.basedialogfragment.DialogParam
import org.parceler.Parcel

@Parcel
class CommonConfirmDialog3Ex (
    var confirmText: String = "",
    var cancelText: String = "",
    var confirmMsg: String = "",
    var confirmTip: String = "",
    var onlyConfirm: Boolean = false,
    var plantIcon: Int = 0,
    var requestCode: String = ""
): DialogParam()
