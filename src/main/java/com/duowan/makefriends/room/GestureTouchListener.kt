/*
 * Feeds each touch event to the gesture detector and always returns true, consuming the event
 * whatever the detector decided.
 */
package com.duowan.makefriends.room

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }
}
