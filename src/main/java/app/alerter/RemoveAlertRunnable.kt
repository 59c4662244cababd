/*
 * When run, removes the given alert from its parent ViewGroup, if it has one.
 */
package app.alerter

import android.view.ViewGroup
import com.tapadoo.alerter.Alert

class RemoveAlertRunnable(private val alert: Alert) : Runnable {
    override fun run() {
        if (alert == null) {
            return
        }
        (alert.parent as? ViewGroup)?.removeView(alert)
    }
}
