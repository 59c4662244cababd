// Stand-in for the athena service registry's lifecycle of a registered service.
package tv.athena.core.axis

interface AxisLifecycle {
    fun init()

    fun unInit()
}
