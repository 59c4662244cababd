/*
 * A centered text view that shows download progress twice from one setProgress call: as a
 * percentage label and as the fill level of its ProgressDrawable background.
 */
package com.duowan.makefriends.music.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.core.lib.widget.drawable.ProgressDrawable
import com.duowan.makefriends.common.script.applyFont
import app.context.AppContextHolder
import com.duowan.xunyou.R

class DownloadProgressView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(ctx, attrs, defStyle) {

    init {
        background = ProgressDrawable()
        setTextColor(Color.parseColor("#8966FF"))
        // The dimension resource is already in pixels, so the size is set with COMPLEX_UNIT_PX to
        // keep it from being scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px13dp).toFloat())
        applyFont()
        gravity = Gravity.CENTER
    }

    /**
     * @param progress 0.0f ~ 1.0f
     */
    fun setProgress(progress: Float) {
        // The percentage is truncated, not rounded: 0.456 becomes 45.6, then 45, then "45%".
        text = ((progress * 100).toInt().toString() + "%")
        (background as? ProgressDrawable)?.setProgress(progress)
    }
}
