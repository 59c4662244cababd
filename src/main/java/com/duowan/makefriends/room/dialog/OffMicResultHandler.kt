/*
 * Off-mic callback: when passed true, it drags the card's user out of that card's seat through the
 * room model, then dismisses the card; when passed false, it does nothing.
 */
package com.duowan.makefriends.room.dialog

class OffMicResultHandler(private val action: RoomPersonCardDialog.OffMicAction) : (Boolean) -> Unit {
    override fun invoke(isSelfInRoomNotButton: Boolean) {
        if (isSelfInRoomNotButton) {
            val m = RoomPersonCardDialog.roomModelOf(action.dialog)
            m?.dragUserOutSeat(
                action.dialog.uid,
                RoomPersonCardDialog.seatNoOf(action.dialog)
            )
            action.dialog.dismiss()
        }
    }
}
