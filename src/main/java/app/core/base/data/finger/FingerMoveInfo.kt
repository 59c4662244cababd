package app.core.base.data.finger

/** The partner's finger track of one kiss, as the server pushes it. */
class FingerMoveInfo(private val kissId: Long, private val points: List<TouchPoint>) {
    fun kissId(): Long = kissId
    fun points(): List<TouchPoint> = points
}
