package lib.base.core.ui.view.style

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.duowan.makefriends.framework.image.transform.RoundedCornersScaleTransformation

/** Gives a button a rounded-rectangle background drawn in code. */
object ButtonStyler {
    /** Filled with [color], with corners of [radius] px and a border of [strokeWidth] px in the same colour. */
    @JvmStatic
    fun applyRoundStyle(view: View, strokeWidth: Float, color: Int, radius: Float) {
        view.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
            setStroke(strokeWidth.toInt(), color)
        }
    }

    @JvmStatic
    fun applyRoundStyle(view: View, strokeWidth: Float, color: Int, radius: Int) =
        applyRoundStyle(view, strokeWidth, color, radius.toFloat())

    /** Transparent inside a border of [width] px in [color], with corners of [radius] px. */
    @JvmStatic
    fun applyStrokeStyle(view: View, width: Float, color: Int, radius: Float) {
        view.background = GradientDrawable().apply {
            setColor(0)
            cornerRadius = radius
            setStroke(Math.max(1, Math.round(width)), color)
        }
    }

    /** A border of [width] px in [color], around an oval when [oval], else a rectangle. */
    @JvmStatic
    fun applyStyle(view: View, width: Float, color: Int, oval: Boolean) {
        view.background = GradientDrawable().apply {
            shape = if (oval) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
            setColor(0)
            setStroke(Math.max(1, Math.round(width)), color)
        }
    }

    /** Like applyRoundStyle, with only the corners [cornerType] names rounded. */
    @JvmStatic
    fun applyTopCornerBackground(
        view: View, strokeWidth: Float, color: Int, radius: Float,
        cornerType: RoundedCornersScaleTransformation.CornerType
    ) {
        val top = if (cornerType == RoundedCornersScaleTransformation.CornerType.BOTTOM) 0f else radius
        val bottom = if (cornerType == RoundedCornersScaleTransformation.CornerType.TOP) 0f else radius
        view.background = GradientDrawable().apply {
            setColor(color)
            cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
            setStroke(strokeWidth.toInt(), color)
        }
    }
}
