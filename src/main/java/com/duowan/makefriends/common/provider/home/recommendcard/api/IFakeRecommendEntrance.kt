package com.duowan.makefriends.common.provider.home.recommendcard.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.kit.core.draw.DrawState
import app.base.kit.feedback.recommend.fate.card.model.FateRecommendEntrance

/** The today-fate card: what it shows, as the server last answered, and whether it has been laid out. */
interface IFakeRecommendEntrance {
    /** The card's drawing state: first once a card has been laid out on screen. */
    fun getLiveDataItemUIDraw(): MutableLiveData<DrawState<Boolean, Boolean, Boolean>>

    /** The card, once the server offers one. */
    fun getLiveEntrance(): LiveData<FateRecommendEntrance>

    /** Asks the server for the card. */
    fun queryEntrance()
}
