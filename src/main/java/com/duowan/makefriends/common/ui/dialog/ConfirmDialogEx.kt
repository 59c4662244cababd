package com.duowan.makefriends.common.ui.dialog

import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Shows a confirm dialog and waits for the answer: true for the ok button, false for cancel. */
suspend fun FragmentManager.showConfirmDialog(title: String, message: String, okText: String): Boolean =
    suspendCancellableCoroutine { cont ->
        if (isStateSaved) {
            cont.resume(false)
        } else {
            CommonConfirmDialog.show(this, message, title, { ok -> if (cont.isActive) cont.resume(ok) }, okText)
        }
    }
