package net.telrira.lib

/** Work that can be called off. */
interface Cancelable {
    fun cancel()
}
