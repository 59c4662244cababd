package display.util.density

import android.content.Context
import app.context.AppContextHolder

/** Conversions between pixels and density-independent units. */
object DensityUtil {
    /** dp in pixels for the context's screen, rounded. */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int =
        (dp * (context ?: AppContextHolder.getContext()).resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun pxToSp(context: Context, px: Int): Float = px / context.resources.displayMetrics.scaledDensity
}
