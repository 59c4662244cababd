package app.core.lib.file.util

/** List helpers. */
object ListUtils {
    /** Whether both lists hold equal items in the same order; two nulls are equal. */
    @JvmStatic
    fun isEqual(a: List<*>?, b: List<*>?): Boolean = a == b
}
