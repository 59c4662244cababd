package com.duowan.makefriends.common.svc

/**
 * The svc app ids the client subscribes to. The first commit does not give the server's numbers;
 * these are neutral placeholders, distinct and nonzero.
 */
enum class SvcApp(val appId: Int) {
    XhMakeFridend(1),
    GiftAppId(2);

    companion object {
        /** The hydra config last read by SvcApi.init. */
        @Volatile
        var testAppids: List<Long> = emptyList()

        @Volatile
        var testIsUseHydra = true

        /** The server environment chosen at start in debug builds. */
        @Volatile
        var isTestServer = false

        /** Joins a broadcast group of the svc channel (not the hydra client). */
        fun registerBroadcastGroup(groupType: Long, groupId: Long) = com.duowan.makefriends.sdkp.svc.SvcApi.joinGroup(groupType, groupId)

        fun unregisterBroadcastGroup(groupType: Long, groupId: Long) = com.duowan.makefriends.sdkp.svc.SvcApi.leaveGroup(groupType, groupId)

        fun switchToFormalServer() { isTestServer = false }

        fun switchToTestServer() { isTestServer = true }
    }
}
