package app.core.base.data.finger

/** One finger position on the shared finger-kiss board; (-1, -1) marks a lifted finger. */
data class TouchPoint(val x: Float, val y: Float)
