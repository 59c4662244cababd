package app.core.base.data.finger

/** The end of one finger kiss; endType 2 means the fingers met. */
class FingerKissEndInfo(private val kissId: Long, private val endType: Int) {
    fun kissId(): Long = kissId
    fun endType(): Int = endType
}
