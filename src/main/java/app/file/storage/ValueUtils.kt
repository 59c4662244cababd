package app.file.storage

import java.util.Locale

/** Large numbers in short form. */
object ValueUtils {
    /** value in ten-thousands with one decimal, e.g. 1234567 → "123.5万". */
    @JvmStatic
    fun getValueB0_0(value: Long): String = String.format(Locale.US, "%.1f万", value / 10000.0)

    /** A score: as is below 10000, else in ten-thousands (see getValueB0_0). */
    @JvmStatic
    fun formatScore(score: Int): String = if (score < 10000) score.toString() else getValueB0_0(score.toLong())
}
