package com.duowan.makefriends.room.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.image.ImageLoader

/** A round portrait with the avatar frame its user wears on top. */
class AvatarFrameHead(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val portraitView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private val frameView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    /** Shows portrait, and the frame that frameConfig gives uid (none when it gives none). */
    fun initAvatarFrameHead(frameConfig: Map<Long, String>, uid: Long, portrait: String?) {
        ImageLoader.with(context).loadPortraitCircle(portrait ?: "").into(portraitView)
        val frame = frameConfig[uid]
        if (frame == null) frameView.setImageDrawable(null) else ImageLoader.with(context).load(frame).into(frameView)
    }
}
