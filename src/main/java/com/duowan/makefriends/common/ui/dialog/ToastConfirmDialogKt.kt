/*
 * Suspends on the main thread until ToastConfirmDialog reports a Boolean through its callback,
 * which becomes the function's result.
 */
package com.duowan.makefriends.common.ui.dialog

import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

suspend fun commonToastDialog(
    manager: FragmentManager,
    confirmMsg: String,
    tip: String,
    confirmText: String
) = withContext(Dispatchers.Main) {
    suspendCancellableCoroutine<Boolean> { continuation ->
        val commonDialog = ToastConfirmDialog.show(
            manager,
            confirmMsg,
            continuation::resume,
            confirmText,
            tip
        )
        // Cancelling the caller closes the dialog, so it is not left showing with nobody awaiting
        // its answer.
        continuation.invokeOnCancellation {
            commonDialog.dismissAllowingStateLoss()
        }
    }
}
