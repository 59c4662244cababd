package app.core.kit.base.text

/** Cuts text to a length, ending it with a suffix when cut. */
object TextEllipsizer {
    /** text when it has at most max characters, else its first max characters and suffix. */
    @JvmStatic
    @JvmOverloads
    fun ellipsize(text: String?, max: Int, suffix: String = "…"): String {
        val s = text ?: ""
        return if (s.length <= max) s else s.substring(0, max) + suffix
    }
}
