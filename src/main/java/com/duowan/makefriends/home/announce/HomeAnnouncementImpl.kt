/*
 * Requests the announcement and posts the parsed reply to one LiveData that is kept across calls.
 */
package com.duowan.makefriends.home.announce

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import base.app.core.homepage.announce.data.AnnouncementData
import com.duowan.makefriends.home.api.IHomeAnnouncement
import com.duowan.makefriends.provider.ProviderRpc

/** The announcement from the HomeRoom server's getAnnouncement ({} → {text, uri}, or {} for none). */
class HomeAnnouncementImpl : IHomeAnnouncement {
    private val announcement = MutableLiveData<AnnouncementData>()

    override fun initHomeAnnouncement(): LiveData<AnnouncementData> {
        // Each call sends a new request. postValue lets the reply callback run off the main
        // thread, and a reply that fails to parse posts null.
        ProviderRpc.send("HomeRoom", "getAnnouncement", emptyMap<String, Any>()) { reply ->
            announcement.postValue(runCatching { JsonUtil.fromJson(reply, AnnouncementData::class.java) }.getOrNull())
        }
        return announcement
    }
}
