/*
 * Holds two LiveData values. The first is the today-fate card's entrance, which queryEntrance
 * fills from the TodayFate server's JSON reply. The second is a draw state, which this class only
 * hands out. showLocationOrTodayFate opens TodayFateActivity at once when location permission is
 * held, and otherwise only after the permission is granted.
 */
package com.duowan.makefriends.home.todayfate

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.kit.core.draw.DrawState
import app.base.kit.feedback.recommend.fate.card.model.FateRecommendEntrance
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.ILocationApi
import com.duowan.makefriends.common.provider.home.recommendcard.api.IFakeRecommendEntrance
import com.duowan.makefriends.common.provider.todayfate.ITodayFatePlay
import com.duowan.makefriends.provider.ProviderRpc

/** The today-fate card as the TodayFate server offers it, and the way into today's matches. */
class FateRecommendImpl : IFakeRecommendEntrance, ITodayFatePlay {
    private val draw = MutableLiveData<DrawState<Boolean, Boolean, Boolean>>()
    private val entrance = MutableLiveData<FateRecommendEntrance>()

    override fun getLiveDataItemUIDraw(): MutableLiveData<DrawState<Boolean, Boolean, Boolean>> = draw

    override fun getLiveEntrance(): LiveData<FateRecommendEntrance> = entrance

    override fun queryEntrance() {
        ProviderRpc.send(SERVER, "getFateRecommendEntrance", emptyMap<String, Any>()) { reply ->
            JsonUtil.fromJson(reply, FateRecommendEntrance::class.java)?.let { entrance.postValue(it) }
        }
    }

    override fun showLocationOrTodayFate(activity: FragmentActivity) {
        val location = ServiceLocator.get(ILocationApi::class.java)
        if (location.checkLocationPermission()) {
            activity.startActivity(Intent(activity, TodayFateActivity::class.java))
        } else {
            // When the permission is refused, nothing is opened.
            location.requestLocationPermissionAndStartLocation(activity, true, { granted ->
                if (granted) activity.startActivity(Intent(activity, TodayFateActivity::class.java))
            }, null, true)
        }
    }

    private companion object {
        const val SERVER = "TodayFate"
    }
}
