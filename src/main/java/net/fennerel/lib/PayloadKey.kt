/*
 * A PayloadKey is a list of string keys sent as a RecyclerView change payload; run hands it to a
 * PayloadReceiver block and returns the receiver's received result.
 */
package net.fennerel.lib

import adapter.support.internal.PayloadReceiver

class PayloadKey : ArrayList<String>() {

    companion object {

        fun of(vararg keys: String): PayloadKey {
            val payloadKey = PayloadKey()
            payloadKey.addAll(keys)
            return payloadKey
        }
    }

    inline fun run(block: PayloadReceiver.() -> Unit): Boolean {
        val receiver = PayloadReceiver(this)
        receiver.block()
        return receiver.received()
    }
}
