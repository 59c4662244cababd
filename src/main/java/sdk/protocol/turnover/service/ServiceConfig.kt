package sdk.protocol.turnover.service

import app.turnover.yrpc.TurnoverYrpcService

/** The turnover service's name on the RPC service. */
object ServiceConfig {
    fun getServiceName() = TurnoverYrpcService.getServiceName()
}
