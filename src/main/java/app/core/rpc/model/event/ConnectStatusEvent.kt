package app.core.rpc.model.event

import tv.athena.service.api.ConnectStatus

/** The RPC transport's connection status changed. */
data class ConnectStatusEvent(val status: ConnectStatus)
