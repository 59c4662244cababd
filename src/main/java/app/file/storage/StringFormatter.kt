package app.file.storage

/** Numbers as the app shows them. */
object StringFormatter {
    /** number as is below 10000, else in units of 10000 with one decimal and the unit suffix: 12345 → "1.2W". */
    @JvmStatic
    fun formatNumber(number: Long, unit: String): String =
        if (number < 10000) number.toString() else String.format(java.util.Locale.US, "%.1f%s", number / 10000.0, unit)
}
