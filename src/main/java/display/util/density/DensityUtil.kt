package display.util.density

import android.content.Context

/** Conversions between pixels and density-independent units. */
object DensityUtil {
    @JvmStatic
    fun pxToSp(context: Context, px: Int): Float = px / context.resources.displayMetrics.scaledDensity
}
