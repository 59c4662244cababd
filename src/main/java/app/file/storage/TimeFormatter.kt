package app.file.storage

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A list time: "HH:mm" for today, "MM-dd" for another day of this year, else "yyyy-MM-dd". */
object TimeFormatter {
    /** seconds: a Unix time in seconds. */
    @JvmStatic
    fun format(seconds: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }
        val now = Calendar.getInstance()
        val pattern = when {
            then.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yyyy-MM-dd"
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
            else -> "MM-dd"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
    }
}
