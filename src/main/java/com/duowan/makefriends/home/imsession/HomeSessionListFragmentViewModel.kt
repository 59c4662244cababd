/*
 * Posts a pair of optional strings to robotData: the robot speech-template service's data when the
 * login service reports robot pay chat, and a pair of nulls otherwise. requestRobotData does this
 * work, and each want-chat update runs it again.
 */
package com.duowan.makefriends.home.imsession

import androidx.lifecycle.viewModelScope
import app.base.kit.core.model.Pair2
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.im.api.IRobotSpeechTemplateApi
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.home.wantchat.callback.IWantChatCallback
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.log.Logger
import net.telrira.lib.lifecycleContext

class HomeSessionListFragmentViewModel : BaseViewModel(), IWantChatCallback.IUpdateWantChat {

    private var robotData = SafeLiveData<Pair2<String?,String?>>()

    override fun onCreate() {
    }

    fun getRobotData() = robotData

    fun requestRobotData() {
        val isRobotChat = ServiceLocator.get(ILogin::class.java).isRobotPayChat()
        Logger.debug("HomeSessionListFragmentViewModel","requestRobotData isRobotPayChat=$isRobotChat")
        if(isRobotChat) {
            // The service call runs on the IO dispatcher inside viewModelScope, so it is cancelled
            // along with the view model.
            viewModelScope.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {
                val data = ServiceLocator.get(IRobotSpeechTemplateApi::class.java).getMyImRobotChatData()
                Logger.debug("HomeSessionListFragmentViewModel","getMyImRobotChatData data=$data")
                // The result is passed back on the main dispatcher before it is posted to
                // robotData.
                withContext(Dispatchers.Main) {
                    robotData.postValue(data)
                }
            }
        }else{
            // Observers still get a value in this case, with both sides null, so any earlier robot
            // pair is replaced.
            robotData.postValue(Pair2(null,null))
        }

    }

    /**
     * The flag and tip are ignored; any want-chat change just re-reads the robot data.
     */
    override fun onUpdateWantChat(iWantChat: Boolean, tip: String) {
        this.requestRobotData()
    }

}
