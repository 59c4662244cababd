package base.service.rpc

/** Answers a request that the server sent to this client. */
interface RpcResponder
