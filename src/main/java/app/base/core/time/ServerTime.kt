package app.base.core.time

/** The current time in milliseconds, as the app reckons it. */
class ServerTime {
    fun now(): Long = System.currentTimeMillis()

    companion object {
        @JvmStatic
        val instance = ServerTime()
    }
}
