package com.duowan.makefriends

import app.turnover.yrpc.TurnoverYrpcService
import com.duowan.makefriends.sdkp.login.LoginApi
import com.mobilevoice.turnover.protocol.IProtocolSender
import com.mobilevoice.turnover.protocol.IProtocolService
import protocol.sender.ProtocolDataSender

/** The currency and props client, sending over the process's RPC service (LoginApi.rpcService). */
object TurnoverImp {
    private val sender by lazy { ProtocolDataSender(LoginApi.rpcService) }
    private val service by lazy { TurnoverYrpcService().apply { initSender(sender) } }

    fun protocolSender(): IProtocolSender? = sender

    fun protocolService(): IProtocolService = service
}
