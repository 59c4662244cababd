/*
 * When user info arrives, loads the user's portrait as a circular bitmap and plays the SVGA
 * animation at url with that portrait and the play text inserted. When the animation finishes, it
 * removes the animation view and calls onBattleFailSeatSpanking. A failed portrait load skips the
 * animation and calls onBattleFailSeatSpanking directly, so that call happens on both paths. Null
 * user info does nothing.
 */
package com.duowan.makefriends.room

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextPaint
import android.view.View
import androidx.lifecycle.Observer
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.framework.image.BitmapTarget
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import gift.svga.SvgaHelper
import app.util.executor.BackgroundExecutor
import app.core.image.ImageLoader

class SeatAvatarObserver(
    private val svgaImageView: SVGAImageView,
    private val roomVoiceView: RoomVoiceView,
    private val uid: Long,
    private val playText: String,
    private val url: String
) : Observer<UserInfo> {

    override fun onChanged(userInfo: UserInfo?) {
        userInfo ?: return
        ImageLoader.with(svgaImageView)
            .asBitmap()
            .loadPortrait(userInfo.portrait)
            .transformCircle()
            .getBitmap(object : BitmapTarget {
                override fun onResourceReady(resource: Bitmap?) {
                    if (resource == null) {
                        roomVoiceView.onBattleFailSeatSpanking()
                        return
                    }
                    // The keys azhubo and wenan must match the image and text slot names inside
                    // the SVGA file at url.
                    val bitmaps = hashMapOf("azhubo" to resource)
                    val params = hashMapOf("wenan" to playText)
                    // White, fake-bold, anti-aliased 24px text with a transparent shadow, used to
                    // draw the play text.
                    val textPaint = TextPaint().apply {
                        textSize = 24f
                        isFakeBoldText = true
                        setARGB(0xFF, 0xFF, 0xFF, 0xFF)
                        isAntiAlias = true
                        setShadowLayer(1f, 0f, 1f, Color.TRANSPARENT)
                    }
                    val textStyles = hashMapOf("wenan" to textPaint)
                    svgaImageView.visibility = View.VISIBLE
                    SvgaHelper.playGiftSvgaFromUrl(
                        svgaImageView, url, 1, bitmaps, params, textStyles, null,
                        object : SVGACallback {
                            override fun onFinished() {
                                // The finish work is re-posted to the main handler because the
                                // view changes below must run on the UI thread.
                                BackgroundExecutor.getMainHandler().post(object : Runnable {
                                    override fun run() {
                                        // Cleanup is skipped if the room view has been detached in
                                        // the meantime.
                                        if (roomVoiceView.isAttached()) {
                                            roomVoiceView.mSVGAHolder?.removeView(svgaImageView)
                                            roomVoiceView.onBattleFailSeatSpanking()
                                        }
                                    }
                                })
                            }

                            override fun onPause() {}
                            override fun onRepeat() {}
                            override fun onStep(frame: Int, percentage: Double) {}
                        },
                        null
                    )
                }
            })
    }
}
