/*
 * Tracks calls that depend on a privacy grant. checkGrant asks HookManager whether access is
 * granted. If it is, the callback's onGrant is invoked. If not, the method name is added to a
 * shared buffer and onUnGrant is invoked. reportLeaks writes the whole buffer as one error log
 * entry.
 */
package app.privacy

import android.content.Context
import android.util.Log
import com.mobilevoice.meta.privacy.callback.HookCallback

object PrivacyLogger {
    /**
     * Holds one line for each ungranted call. Nothing here clears it, so reportLeaks repeats every
     * entry recorded since startup.
     */
    private val log = StringBuffer()
    var callback: HookCallback? = null

    fun recordUnGrant(method: String) {
        log.append(method + "\n")
        if (HookManager.isDebugEnabled()) {
            // In debug mode, the printed stack trace shows which caller made the ungranted call.
            Exception("PrivacyFix dumpUnGrant $method").printStackTrace()
        }
        callback?.onUnGrant(method)
    }

    fun reportLeaks(context: Context?) {
        val result = log.toString()
        if (result.isNotBlank()) {
            Log.e("PrivacyFix", "warning!!! $log")
        }
    }

    fun logRead(name: String, msg: String, value: Any?) {
        Log.d("PrivacyFix", "$name read from $msg value=$value")
    }

    fun notifyGrant(method: String) {
        callback?.onGrant(method)
    }

    fun checkGrant(method: String) {
        if (HookManager.isDebugEnabled()) {
            Log.i("PrivacyFix", "$method isGrant=${HookManager.isGranted()}")
        }
        if (HookManager.isGranted()) {
            notifyGrant(method)
        } else {
            recordUnGrant(method)
        }
    }
}
