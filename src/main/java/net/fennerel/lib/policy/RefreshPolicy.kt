package net.fennerel.lib.policy

/** Decides whether a list change is shown on screen now. */
interface RefreshPolicy {
    fun canRefresh(): Boolean
}
