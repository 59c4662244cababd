package base.core.app.home.tab

/** Whether a jump to a home tab is waiting to be reported (set by whoever starts the jump, taken by the tab handler). */
object TabJumpState {
    @Volatile
    private var pending = false

    @JvmStatic
    fun isPending() = pending

    @JvmStatic
    fun setPending(value: Boolean) {
        pending = value
    }
}
