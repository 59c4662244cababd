/*
 * Draws a horizontal progress bar. The whole bounds are drawn as a pill-shaped track, then the
 * same pill is drawn in the fill colour, clipped to the share set by setProgress. Alpha and colour
 * filter go to both paints.
 */
package app.core.lib.widget.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A rounded track whose left part, up to the progress (0..1), is filled. */
class ProgressDrawable : Drawable() {
    private var progress = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEE8FF") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#D5C8FF") }

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = RectF(bounds)
        val r = b.height() / 2
        canvas.drawRoundRect(b, r, r, trackPaint)
        canvas.save()
        // Clipping the full pill, instead of drawing a shorter one, keeps the fill's left end
        // round and its right edge straight; with width 200 and progress 0.25 the fill ends 50 px
        // from the left.
        canvas.clipRect(b.left, b.top, b.left + b.width() * progress, b.bottom)
        canvas.drawRoundRect(b, r, r, fillPaint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        trackPaint.alpha = alpha
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        trackPaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
