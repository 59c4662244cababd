package adapter.support.internal

import net.fennerel.lib.PayloadKey

/** Runs the handler of each payload key it is given; received once any key was handled. */
class PayloadReceiver(private val keys: PayloadKey) {
    private var handled = false

    fun on(key: String, action: () -> Unit) {
        if (keys.contains(key)) {
            action()
            handled = true
        }
    }

    /** Like on, but the key counts as handled only when action says it bound the field. */
    fun bindField(key: String, action: () -> Boolean) {
        if (keys.contains(key) && action()) handled = true
    }

    fun received(): Boolean = handled
}
