package app.core.kit.module.widget.style

import android.graphics.drawable.GradientDrawable
import android.view.View

/** A background of colors blended at angle degrees (0: left to right), its corners rounded by radius px. */
fun View.setGradientBackground(angle: Float, colors: IntArray, radius: Float = 0f) {
    val orientation = when (((angle % 360 + 360) % 360).toInt() / 45) {
        1 -> GradientDrawable.Orientation.BL_TR
        2 -> GradientDrawable.Orientation.BOTTOM_TOP
        3 -> GradientDrawable.Orientation.BR_TL
        4 -> GradientDrawable.Orientation.RIGHT_LEFT
        5 -> GradientDrawable.Orientation.TR_BL
        6 -> GradientDrawable.Orientation.TOP_BOTTOM
        7 -> GradientDrawable.Orientation.TL_BR
        else -> GradientDrawable.Orientation.LEFT_RIGHT
    }
    background = GradientDrawable(orientation, colors).apply { cornerRadius = radius }
}
