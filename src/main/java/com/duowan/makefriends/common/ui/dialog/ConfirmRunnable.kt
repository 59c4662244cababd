/*
 * Wraps a boolean callback as a Runnable that always passes true.
 */
package com.duowan.makefriends.common.ui.dialog

internal class ConfirmRunnable(val callback: (isConfirm: Boolean) -> Unit) : Runnable {
    override fun run() {
        callback(true)
    }
}
