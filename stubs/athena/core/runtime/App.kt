// Stand-in for the athena runtime's App (the SDK's holder of the application context).
package athena.core.runtime

import android.content.Context
import app.context.AppContextHolder

object App {
    val packageName: String
        get() = appContext().packageName

    fun appContext(): Context = AppContextHolder.getContext()
}
