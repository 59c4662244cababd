/*
 * Leaves a currency-service broadcast group by unsubscribing its digit group through Hydra.
 */
package com.duowan.makefriends.provider

import base.log.Logger
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ITurnoverApi
import com.hydra.Hydra
import com.irpcservice.DigitGroup

/** The currency service's group broadcasts: leaving a room's group unsubscribes it. */
class TurnoverApiImpl : ITurnoverApi {
    override fun leaveGroup(groupType: Long, groupId: Long) {
        // The outcome is only logged: the caller gets no callback, and a failed unsubscribe is not
        // retried.
        Hydra.hydra().unsubscribeDigitGroups(listOf(DigitGroup(groupType, groupId)),
            { _, _ -> Logger.info(TAG, "leaveGroup %d/%d done", groupType, groupId) },
            { _, code, _ -> Logger.warn(TAG, "leaveGroup %d/%d failed: %s", groupType, groupId, code) })
    }

    private companion object {
        const val TAG = "TurnoverApiImpl"
    }
}
