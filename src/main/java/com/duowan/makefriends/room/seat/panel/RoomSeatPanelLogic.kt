package com.duowan.makefriends.room.seat.panel

import android.widget.TextView
import java.util.concurrent.CopyOnWriteArrayList

/** The room's seat panel: whether it shows the team PK look, and who hears of seat changes. */
class RoomSeatPanelLogic {
    /** A seat as the panel shows it: its user (emptyUid when free), number (from 0) and score text. */
    class Seat(val uid: Long, val seatNumber: Long, private val textView: TextView?) {
        fun getTextView() = textView
    }

    /** Those who want to hear (seat index, new seat, old seat) of seat changes, kept for the seat views. */
    class SeatChangeRegistry {
        private val listeners = CopyOnWriteArrayList<(Int, Seat?, Seat?) -> Unit>()

        fun addOnSeatChangedListener(listener: (Int, Seat?, Seat?) -> Unit) {
            listeners.add(listener)
        }

        fun removeOnSeatChangedListener(listener: (Int, Seat?, Seat?) -> Unit) {
            listeners.remove(listener)
        }
    }

    private val registry = SeatChangeRegistry()

    /** True while the seats show the team PK look. */
    var isPkMode = false
        private set

    fun getSeatChangeRegistry(): SeatChangeRegistry? = registry

    fun enterPkMode() {
        isPkMode = true
    }

    fun exitPkMode() {
        isPkMode = false
    }

    companion object {
        /** The uid of a free seat. */
        @JvmStatic
        fun emptyUid() = 0L
    }
}
