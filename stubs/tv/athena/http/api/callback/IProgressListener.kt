// Stand-in for the athena HTTP API's upload progress listener.
package tv.athena.http.api.callback

interface IProgressListener {
    fun onProgressChange(total: Long, written: Long)
}
