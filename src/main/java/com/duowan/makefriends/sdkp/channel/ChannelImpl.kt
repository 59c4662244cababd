package com.duowan.makefriends.sdkp.channel

import base.log.Logger
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel

/** IChannel on ChannelApi. */
class ChannelImpl : IChannel {
    /** Sets up the voice channel SDK; enable is off when the app channel mutes audio. */
    override fun initAudio(enable: Boolean) {
        Logger.info("ChannelImpl", "initAudio enable:%b", enable)
        ChannelApi.initChannel()
        if (!enable) ChannelApi.setAudioEnable(false)
    }

    override fun getSid() = ChannelApi.topSid

    override fun getSsid() = ChannelApi.subSid

    override fun pauseOperationAudio() {
        Logger.info("ChannelImpl", "pauseOperationAudio")
        ChannelApi.setAudioEnable(false)
    }

    override fun resumeOperationAudio() {
        Logger.info("ChannelImpl", "resumeOperationAudio")
        ChannelApi.setAudioEnable(true)
    }
}
