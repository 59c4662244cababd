package sdk.app.core.gift.turnover.result

/** A turnover answer handed back by suspending calls: the result code and message, and the reply on success. */
data class TurnoverResult<T>(val code: Int, val msg: String?, val data: T? = null)
