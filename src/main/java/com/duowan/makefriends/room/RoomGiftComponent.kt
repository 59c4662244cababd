/*
 * A dialog fragment for the room's gift panel, opened through show(), which stores the target uid
 * and a gift id to preselect in its arguments. The base panel gets its strategy from a
 * RoomGiftStrategy that is built from the uid argument on first use. Once the view exists, a gift
 * id that is not 0 is copied into generalGiftViewModel.giftId so the panel starts on that gift.
 */
package com.duowan.makefriends.room

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.common.provider.gift.giftpanel.IGiftStrategy
import com.duowan.makefriends.common.ui.gift.BaseGiftComponent
import com.duowan.makefriends.common.ui.gift.IGiftViewFactory

/** The gift panel of the room screen, aimed at the user it was opened for. */
class RoomGiftComponent : BaseGiftComponent() {
    /**
     * Without arguments the uid falls back to 0, and RoomGiftStrategy.sendGift answers a uid of 0
     * with a toast instead of sending.
     */
    private val strategy by lazy { RoomGiftStrategy(this, arguments?.getLong(EXTRA_UID) ?: 0L) }

    override fun getPanelTag() = TAG

    override fun getGiftStrategy(): IGiftStrategy = strategy

    override fun getViewFactoryClass(): Class<out IGiftViewFactory> = IGiftViewFactory::class.java

    override fun getDefaultGiftCount() = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the base setup, so it sets the base view model's giftId. A gift id of 0,
        // missing arguments or a null view model leave the current selection unchanged.
        arguments?.getLong(EXTRA_GIFT_ID)?.takeIf { it != 0L }?.let { generalGiftViewModel?.giftId = it }
    }

    companion object {
        const val TAG = "RoomGiftComponent"
        private const val EXTRA_UID = "uid"
        private const val EXTRA_GIFT_ID = "giftId"

        /** Opens the panel for uid, with giftId chosen when it is not 0. */
        fun show(activity: FragmentActivity, uid: Long, giftId: Long) {
            RoomGiftComponent().apply {
                arguments = Bundle().apply {
                    putLong(EXTRA_UID, uid)
                    putLong(EXTRA_GIFT_ID, giftId)
                }
            }.show(activity.supportFragmentManager, TAG)
        }
    }
}
