package base.core.app.utils.rpc

/** An RPC result code as a log text. */
fun Int.describe(): String = if (this == 0) "ok(0)" else "failed($this)"
