/*
 * Error handler that dismisses the given SelectDialog2 and ignores the throwable.
 */
package com.duowan.makefriends.common.ui.dialog

internal class DismissOnError(val dialog2: SelectDialog2) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        dialog2.dismiss()
    }
}
