package app.base.core.module.widget.style

import android.view.View
import lib.base.core.ui.view.style.ButtonStyler

/** Fills the view with [color] in a rounded rectangle of [radius] px, bordered [strokeWidth] px. */
fun View.applyStyle(strokeWidth: Float, color: Int, radius: Float) = ButtonStyler.applyRoundStyle(this, strokeWidth, color, radius)
