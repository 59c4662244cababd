/*
 * Wraps a boolean callback as a Runnable that always passes false.
 */
package com.duowan.makefriends.common.ui.dialog

internal class CancelRunnable(val callback: (isConfirm: Boolean) -> Unit) : Runnable {
    override fun run() {
        callback(false)
    }
}
