// Stand-in for the voice channel SDK's call result.
package tv.athena.live.voice.channel

sealed class Result<out T> {
    data class Success<T>(val value: T) : Result<T>()

    data class Failure(val errorCode: Int, val errorMessage: String) : Result<Nothing>()

    fun getOrNull(): T? = (this as? Success<T>)?.value
}
