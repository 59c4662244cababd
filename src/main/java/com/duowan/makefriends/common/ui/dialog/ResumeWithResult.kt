/*
 * Bridges a string callback into a coroutine: the string it receives resumes the suspended
 * continuation with that value.
 */
package com.duowan.makefriends.common.ui.dialog

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ResumeWithResult(private val continuation: CancellableContinuation<String>) : (String) -> Unit {
    override fun invoke(url: String) {
        continuation.resume(url)
    }
}
