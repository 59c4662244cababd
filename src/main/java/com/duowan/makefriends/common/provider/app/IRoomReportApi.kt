package com.duowan.makefriends.common.provider.app

/** Room reports: the uploaded screenshot that goes with the next report. */
interface IRoomReportApi {
    /** The url of the last uploaded room screenshot, "" when there is none. */
    fun getScreenShotUrl(): String
}
