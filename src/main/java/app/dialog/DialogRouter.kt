package app.dialog

import android.content.Context
import base.log.Logger

/** Opens a dialog by its type: the part that owns each dialog type registers how to show it. */
object DialogRouter {
    private val routes = HashMap<Int, (Context, Int) -> Unit>()

    @JvmStatic
    fun register(type: Int, show: (context: Context, from: Int) -> Unit) {
        routes[type] = show
    }

    /** Shows the dialog of [type], telling it the page it was opened [from]. */
    @JvmStatic
    fun show(context: Context, type: Int, from: Int) {
        routes[type]?.invoke(context, from) ?: Logger.warn("DialogRouter", "no dialog for type %d", type)
    }
}
