package com.duowan.makefriends

import app.turnover.yrpc.TurnoverYrpcService
import com.duowan.makefriends.sdkp.login.LoginApi
import com.mobilevoice.turnover.protocol.IProtocolSender
import com.mobilevoice.turnover.protocol.IProtocolService
import com.mobilevoice.turnover.report.PayReporter
import protocol.sender.ProtocolDataSender

/** The currency and props client, sending over the process's RPC service (LoginApi.rpcService). */
object TurnoverImp {
    private val sender by lazy { ProtocolDataSender(LoginApi.rpcService) }
    private val service by lazy { TurnoverYrpcService().apply { initSender(sender) } }

    fun protocolSender(): IProtocolSender? = sender

    fun protocolService(): IProtocolService = service

    private val reporter by lazy { PayReporter() }

    /** Headers added to requests sent directly through the sender: none beyond the service's own. */
    fun protocolHeaders(): Map<String, String> = emptyMap()

    fun payReport(): PayReporter = reporter
}
