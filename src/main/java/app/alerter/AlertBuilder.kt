/*
 * Builds one Alert view from a layout and shows it on top of an activity's window decor view. The
 * companion's build removes alerts already shown in that activity, stores the activity in a weak
 * reference kept in the companion and shared by every builder, then creates the Alert. The setters
 * pass their value to that alert and return the builder so calls can be chained. show then adds
 * the alert to the decor view on the UI thread. hideCurrentAlerts, hasAlertView and
 * setBackgroundColorRes all use whichever activity was stored last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.alerter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.duowan.xunyou.R
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.OnHideAlertListener
import com.tapadoo.alerter.OnShowAlertListener
import java.lang.ref.WeakReference

class AlertBuilder {

    /**
     * Stays null unless build assigns it, and every setter uses a safe call, so on a builder made
     * any other way the setters change nothing.
     */
    private var alert: Alert? = null

    fun enableSwipeToDismiss(): AlertBuilder {
        alert?.enableSwipeToDismiss()
        return this
    }

    fun setTitleAppearance(@StyleRes textAppearance: Int): AlertBuilder {
        alert?.setTitleAppearance(textAppearance)
        return this
    }

    fun setText(text: CharSequence): AlertBuilder {
        alert?.setText(text)
        return this
    }

    /**
     * Writes the companion's shared field, so calling this on any builder changes the activity
     * that all other builders and the static helpers use.
     */
    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun setOnHideListener(listener: OnHideAlertListener): AlertBuilder {
        alert?.setOnHideListener(listener)
        return this
    }

    fun setLayoutGravity(layoutGravity: Int): AlertBuilder {
        alert?.setLayoutGravity(layoutGravity)
        return this
    }


    fun setOnShowListener(listener: OnShowAlertListener): AlertBuilder {
        alert?.setOnShowListener(listener)
        return this
    }

    /**
     * The resource is turned into a color using the stored activity; if that activity has been
     * collected, the background stays unchanged.
     */
    fun setBackgroundColorRes(@ColorRes colorResId: Int): AlertBuilder {
        activityRef?.get()?.let {
            alert?.setAlertBackgroundColor(ContextCompat.getColor(it, colorResId))
        }
        return this
    }

    fun setDuration(milliseconds: Long): AlertBuilder {
        alert?.setDuration(milliseconds)
        return this
    }

    fun setInfiniteDuration(infiniteDuration: Boolean): AlertBuilder {
        alert?.setEnableInfiniteDuration(infiniteDuration)
        return this
    }

    fun setTitle(title: CharSequence): AlertBuilder {
        alert?.setTitle(title)
        return this
    }

    fun setTextAppearance(@StyleRes textAppearance: Int): AlertBuilder {
        alert?.setTextAppearance(textAppearance)
        return this
    }

    /**
     * Null once the weakly held activity has been collected, which makes show add nothing.
     */
    private val decorView: ViewGroup?
        get() {
            val alertView = activityRef?.get()
            if (alertView != null) {
                return alertView.window.decorView as ViewGroup
            }
            return null
        }

    fun setBackgroundColor(@ColorInt colorInt: Int): AlertBuilder {
        alert?.setAlertBackgroundColor(colorInt)
        return this
    }

    /**
     * The view is added inside runOnUiThread because the view tree may only change on the UI
     * thread. The alert is returned at once, possibly before it has been added.
     */
    fun show(): Alert? {
        activityRef?.get()?.runOnUiThread { decorView?.addView(alert) }
        return alert
    }

    fun setDismissible(dismissible: Boolean): AlertBuilder {
        alert?.isDismissible = dismissible
        return this
    }


    fun getLayoutContainer(): View? {
        return alert?.getLayoutContainer()
    }

    companion object AlertBuilderHelper {

        private var activityRef: WeakReference<Activity>? = null
        /**
         * Used as the end action of the fade-out, so an alert is removed from its parent only
         * after it reaches alpha 0.
         */
        fun createHideAction(alert: Alert): Runnable {
            return (RemoveAlertRunnable(alert))
        }

        @JvmStatic
        fun hideAlertsIn(activity: Activity?) {
            val decorView = activity?.window?.decorView as? ViewGroup
            if (decorView != null) {
                for (index in 0..decorView.childCount) {
                    val childView = decorView.getChildAt(index) as? Alert
                    // Only alerts attached to a window are faded out; any other child is skipped.
                    if (childView != null && childView.windowToken != null) {
                        ViewCompat
                            .animate(childView)
                            .alpha(0f)
                            .withEndAction(createHideAction(childView))
                    }
                }
            }
        }

        @JvmStatic
        fun hideCurrentAlerts() {
            activityRef?.get()?.let {
                hideAlertsIn(it)
            }
        }

        @JvmStatic
        fun builder(activity: Activity?): AlertBuilder {
            // Uses the default layout resource for the alert.
            return build(activity, R.layout.io)
        }

        fun hasAlertView(): Boolean {
            val alertView = activityRef?.get()?.findViewById<View>(R.id.llAlertBackground)
            return alertView != null
        }

        @JvmStatic
        fun build(activity: Activity?, @LayoutRes layoutId: Int): AlertBuilder {
            if (activity == null) {
                throw IllegalArgumentException("Activity cannot be null!")
            }
            val builder = AlertBuilder()
            // Alerts already in this activity are faded out and removed before the new one is
            // created, so a new alert does not stack on an old one.
            hideAlertsIn(activity)
            builder.setActivity(activity)
            builder.alert = Alert(activity, layoutId)
            return builder
        }
    }

}
