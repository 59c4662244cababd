/*
 * Starts the index recommend-room list request for the current uid, on the IO dispatcher inside
 * viewModelScope. It skips the request when the user system function service says to hide the IM
 * top room function, and the list itself comes back through the recommend-room service, not
 * through this class.
 */
package com.duowan.makefriends.home.imsession

import androidx.lifecycle.viewModelScope
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IUserSystemFunctionApi
import com.duowan.makefriends.common.provider.home.recommendroom.IXhRecommendRoom
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.home.statis.HomeStatis
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.telrira.lib.lifecycleContext

class RecommendViewModel : BaseViewModel(){
    override fun onCreate() {

    }

    fun getImRecommendList(
            type : Int = 1
    ) = viewModelScope.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {

        // Only type 2 reports a recommend refresh, with code 3; the default type 1 reports
        // nothing.
        if(type==2){
            HomeStatis.getInstance().homeReport.reportRecommendRefresh(3)
        }

        // When the hide flag is set, the coroutine ends here after any report, and no request is
        // sent.
        if(ServiceLocator.get(IUserSystemFunctionApi::class.java).hideIMTopRoomFunction()) return@launch
        ServiceLocator.get(IXhRecommendRoom::class.java).reqIndexRecommendRoomList(ServiceLocator.get(ILogin::class.java).myUid)
    }
}
