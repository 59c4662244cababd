package com.duowan.makefriends.im

import com.duowan.makefriends.common.provider.app.IRoomReportApi

/** Room screenshots are not taken in this build, so a report goes without one. */
class RoomReportImpl : IRoomReportApi {
    override fun getScreenShotUrl(): String = ""
}
