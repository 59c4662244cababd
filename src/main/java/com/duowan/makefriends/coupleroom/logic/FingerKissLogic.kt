package com.duowan.makefriends.coupleroom.logic

import app.core.base.data.finger.TouchPoint
import com.duowan.makefriends.provider.ProviderRpc

/** The current finger kiss: sends the user's finger track to the server in batches. */
class FingerKissLogic {
    @Volatile
    var kissId: Long? = null

    fun currentKissId(): Long? = kissId

    /** Milliseconds between two batches. */
    fun sendInterval(): Long = 300L

    fun sendPoints(points: List<TouchPoint>) {
        val id = kissId ?: return
        if (points.isEmpty()) return
        ProviderRpc.send("CoupleRoom", "fingerMove", mapOf("kissId" to id, "points" to points.map { listOf(it.x, it.y) }))
    }
}
