package com.duowan.makefriends.im.msgchat.plugin

import app.core.common.msg.plugin.base.BasePlugin
import app.core.service.ServiceLocator
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.provider.intimate.IIntimateApi
import com.duowan.makefriends.im.msgchat.MsgChatActivity2
import com.duowan.makefriends.im.msgchat.holder.ImSceneBinder

/**
 * The chat's intimacy panel: each time the chat comes to the front it asks for the intimacy with
 * the peer, and the scene entrance shows it (its first answer for a peer as the page, later ones
 * as a new score).
 */
class IntimatePlugin2(activity: MsgChatActivity2) : BasePlugin(activity) {
    private var shownPeer = 0L

    override fun onResume() {
        super.onResume()
        val peer = activity.peerUid
        if (peer == 0L || activity.isInMultiChat()) return
        ServiceLocator.get(IIntimateApi::class.java).reqIntimateInfo(peer) { info ->
            info ?: return@reqIntimateInfo
            BackgroundExecutor.getMainHandler().post {
                activity.pluginManager.withPlugin(ImSceneEntrancePlugin::class) {
                    if (shownPeer == peer) updateIntimateScore(info.score) else setIntimateData(ImSceneBinder.SceneData(info.score))
                }
                shownPeer = peer
            }
        }
    }
}
