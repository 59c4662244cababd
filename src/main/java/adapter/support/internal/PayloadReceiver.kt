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

    fun received(): Boolean = handled
}
