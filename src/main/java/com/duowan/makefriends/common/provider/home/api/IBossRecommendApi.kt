package com.duowan.makefriends.common.provider.home.api

import androidx.lifecycle.LiveData
import app.util.RecommendBossMsg

/** Paid boss recommendations: the entry's look and where it leads, and the unread ones. */
interface IBossRecommendApi {
    /** The entry's portrait, title, subtitle and uri, as the server last answered. */
    fun getLiveBossConfiguration(): LiveData<BossRecommendConfiguration>

    /** The unread count and newest time, as the server last answered; none before that. */
    fun getLiveRecommendBossMsg(): LiveData<RecommendBossMsg>

    /** Asks the server for the configuration and the unread recommendations. */
    fun queryBossRecommend()

    /** The recommendations were looked at: none is unread any more. */
    fun markBossRecommendRead()

    class BossRecommendConfiguration(
        val portraitUrl: String? = null,
        val title: String? = null,
        val subTitle: String? = null,
        val uri: String? = null
    )
}
