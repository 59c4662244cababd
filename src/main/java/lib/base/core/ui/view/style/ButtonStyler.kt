package lib.base.core.ui.view.style

import android.graphics.drawable.GradientDrawable
import android.view.View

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
}
