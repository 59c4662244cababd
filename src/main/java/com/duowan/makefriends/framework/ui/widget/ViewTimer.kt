/*
 * Counts down from millisInFuture by reposting one runnable on a view every countDownInterval, and
 * reports the remaining time to a listener. The view must be set before start, or start does
 * nothing. Cancelling, or replacing the view, clears the view, so it must be set again before the
 * next start. Remaining time is measured from the start time on the elapsed-realtime clock, so
 * late posts still report the actual time left.
 */
package com.duowan.makefriends.framework.ui.widget

import android.os.SystemClock
import android.view.View

/**
 * 通过View的post实现的倒计时
 */
class ViewTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    interface TimerListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
        fun onCancel(isRunning: Boolean)
    }

    private var startTime = 0L
    private var view: View? = null
    private var listener: TimerListener? = null
    private var running = false

    private val tickRunnable = object: Runnable {
        override fun run() {
            // Drops any pending post of this runnable so that at most one stays queued.
            view?.removeCallbacks(this)

            val now = SystemClock.elapsedRealtime()
            val deltaTime = now - startTime
            // With millisInFuture 10000 and interval 1000, a tick at 9500 ms elapsed reports 500
            // and schedules one more tick, which then finishes.
            if (deltaTime >= millisInFuture) {
                running = false
                listener?.onFinish()
            } else {
                // The next tick is queued before onTick, so a cancel made from within onTick
                // removes it.
                view?.postDelayed(this, countDownInterval)
                listener?.onTick(millisInFuture - deltaTime)
            }
        }
    }

    fun setView(view: View) {
        if (this.view != null) {
            cancel()
        }
        this.view = view
    }

    fun setListener(listener: TimerListener?) {
        this.listener = listener
    }

    fun cancel() {
        if (running) {
            // onCancel is called only while running, and always with true.
            listener?.onCancel(true)
            running = false
        }

        view?.removeCallbacks(tickRunnable)
        view = null
    }

    fun start(immediatelyTick: Boolean) {
        if (running) {
            return
        }
        if (view == null) {
            return
        }

        startTime = SystemClock.elapsedRealtime()
        running = true
        if (immediatelyTick) {
            // Runs synchronously on the caller's thread, so the first onTick reports nearly the
            // full millisInFuture.
            tickRunnable.run()
        } else {
            view?.postDelayed(tickRunnable, countDownInterval)
        }
    }

    fun isRunning() = running
}
