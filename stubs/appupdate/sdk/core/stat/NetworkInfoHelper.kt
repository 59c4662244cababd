// Stand-in for the update SDK's network type reader.
package appupdate.sdk.core.stat

import android.content.Context
import android.net.ConnectivityManager
import app.context.AppContextHolder

object NetworkInfoHelper {
    val currentNetType: String
        get() {
            val cm = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.activeNetworkInfo?.typeName ?: "none"
        }
}
