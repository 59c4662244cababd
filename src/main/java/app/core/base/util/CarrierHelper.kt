/*
 * Asks the connectivity service for the active network; a missing service or no active network
 * counts as not connected.
 */
package app.core.base.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network. */
object CarrierHelper {
    @JvmStatic
    fun isAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
