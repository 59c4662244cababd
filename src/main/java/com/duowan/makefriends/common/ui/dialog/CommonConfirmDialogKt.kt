/*
 * Shows CommonConfirmDialog on the main dispatcher and suspends until the dialog passes a Boolean
 * to its callback. Cancelling the waiting coroutine detaches both listeners and dismisses the
 * dialog.
 */
@file:JvmName("CommonConfirmDialogKt")

package com.duowan.makefriends.common.ui.dialog

import androidx.fragment.app.FragmentManager
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipReport
import coroutine.support.CoroutineDispatchers
import async.coroutine.CoroutineHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Show dialog in coroutine.
 */
public suspend fun commonConfirmDialog(
    manager: FragmentManager,
    confirmMsg: String,
    tip: String = "",
    confirmText: String = "确认",
    cancelText: String = "取消"
) = CoroutineHelper.withContext(CoroutineDispatchers.main()) {
    // Each call first invokes set_paid_cllick on the IUserSocialVipReport service, then resumes
    // with the Boolean the dialog reports.
    suspendCancellableCoroutine<Boolean> { continuation ->
        ServiceLocator.get(IUserSocialVipReport::class.java).set_paid_cllick()
        val dialog = CommonConfirmDialog.show(
            manager,
            confirmMsg,
            tip,
            { continuation.resume(it) },
            confirmText = confirmText,
            cancelText = cancelText
        )
        // Listeners are cleared before dismiss, so no listener can reach the cancelled
        // continuation after this point.
        continuation.invokeOnCancellation {
            dialog.confirmListener = null
            dialog.cancelListener = null
            dialog.dismiss()
        }
    }
}
