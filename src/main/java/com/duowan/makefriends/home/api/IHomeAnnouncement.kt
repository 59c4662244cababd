package com.duowan.makefriends.home.api

import androidx.lifecycle.LiveData
import base.app.core.homepage.announce.data.AnnouncementData

/** The home page's announcement. */
interface IHomeAnnouncement {
    /** Asks the server for the announcement; the LiveData gets it (null when there is none). */
    fun initHomeAnnouncement(): LiveData<AnnouncementData>
}
