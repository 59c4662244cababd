/*
 * Batches the local finger track on a private handler thread and sends it through FingerKissLogic,
 * while showing the partner's points and the kiss end for the current kiss id. updatePending keeps
 * the latest coordinate, pollTask moves it into the batch every 100 ms, and flushTask sends the
 * batch every sendInterval. The batch and pending coordinates are changed inside runnables posted
 * to that handler. onCreate must run first, because every call before it is skipped.
 */
package com.duowan.makefriends.coupleroom.viewmodel

import android.os.Handler
import android.os.HandlerThread
import app.core.base.data.finger.FingerKissEndInfo
import app.core.base.data.finger.FingerMoveInfo
import app.core.base.data.finger.TouchPoint
import app.core.service.ServiceLocator
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.coupleroom.api.ICoupleRoomCommon
import com.duowan.makefriends.coupleroom.callback.ICPRoomCallback
import com.duowan.makefriends.coupleroom.logic.FingerKissLogic
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import net.slog.SLogger
import logging.factory.SLoggerFactory

class FingerKissViewModel : BaseViewModel() , ICPRoomCallback.IFingerMoveNotify , ICPRoomCallback.IFingerKissEndNotify {

    private val logger: SLogger = SLoggerFactory.getLogger("FingerKissViewModel")

    val pointsLiveData = SafeLiveData<List<TouchPoint>?>()

    private val logic = ServiceLocator.get(ICoupleRoomCommon::class.java).getLogic(FingerKissLogic::class.java)
    private val points = ArrayList<TouchPoint>()
    /**
     * Null until onCreate, so each handler?.post before then does nothing.
     */
    private var handler:Handler? = null
    // -1 means no pending point
    private var pendingX = -1f
    private var pendingY = -1f
    val kissEndLiveData = SafeLiveData<Boolean>()

    init {
        pointsLiveData.setValue(null)
    }

    val flushTask = object : Runnable {
        override fun run() {
            flushPending()
            logic?.sendPoints(points)
            points.clear()
            // Removing pollTask before posting it keeps a single polling chain running.
            restartPolling()
            val interval = logic?.sendInterval() ?: 0L
            // With an interval of 0 or no logic, flushTask runs once and is not rescheduled.
            if (interval > 0) {
                handler?.postDelayed(this, interval)
            }
        }
    }

    val pollTask = object : Runnable {
        override fun run() {
            flushPending()
            handler?.postDelayed(this, 100)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Quitting is posted, so tasks already queued still run first.
        handler?.post(Runnable {
            val thread = Thread.currentThread()
            if (thread is HandlerThread) {
                thread.quit()
            }
        })
    }

    override fun onCreate() {
        handler = BackgroundExecutor.createHandler("finger_kiss")
    }

    override fun onFingerKissEndNotify(endNotify: FingerKissEndInfo) {
        val curId = logic?.currentKissId()
        logger.info("[onFingerKissEndNotify] curId: $curId, id: ${endNotify.kissId()}")
        if (curId != null && curId == endNotify.kissId()) {
            // An endType of 2 posts true, and any other end type posts false.
            kissEndLiveData.setValue(endNotify.endType() == 2)
        }
    }

    override fun onFingerMoveNotify(moveNotify: FingerMoveInfo) {
        val curId = logic?.currentKissId()
        if (curId != null && curId == moveNotify.kissId()) {
            pointsLiveData.setValue(moveNotify.points())
        }
    }

    fun addTouchPoint(x: Float, y: Float) {
        handler?.post(Runnable {
            // Cancels the scheduled flush. Points still in the batch are sent together with this
            // point and a (-1, -1) marker.
            handler?.removeCallbacks(flushTask)
            points.add(TouchPoint(x, y))
            points.add(TouchPoint(-1f, -1f))
            logic?.sendPoints(points)
            points.clear()
        })
    }

    fun restartPolling() {
        handler?.removeCallbacks(pollTask)
        handler?.post(pollTask)
    }

    fun resetWithPoint(x: Float, y: Float) {
        handler?.post(Runnable {
            // Drops the old batch, then runs flushTask directly: it sends this single point,
            // restarts polling and schedules the next flush.
            handler?.removeCallbacks(flushTask)
            points.clear()
            points.add(TouchPoint(x, y))
            flushTask.run()
        })
    }

    fun updatePending(x: Float, y: Float) {
        handler?.post(Runnable {
            // Only the latest value survives. For example, three updates between two polls add
            // just the third point.
            pendingX = x
            pendingY = y
        })
    }

    fun flushPending() {
        val px = pendingX
        val py = pendingY
        // A point is added only when neither axis equals -1f. Both values are reset either way, so
        // each pending point enters the batch at most once.
        val point = if (px != -1f && py != -1f) TouchPoint(px, py) else null
        pendingX = -1f
        pendingY = -1f
        point?.let { points.add(it) }
    }
}
