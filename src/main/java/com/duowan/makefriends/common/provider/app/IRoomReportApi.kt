package com.duowan.makefriends.common.provider.app

/** Room reports: the room's picture that goes with the next report. */
interface IRoomReportApi {
    /** The path of a picture of the room's video taken now, "" in a room without video. */
    fun getScreenShotUrl(): String
}
