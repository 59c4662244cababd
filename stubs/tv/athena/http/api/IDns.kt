// Stand-in for the athena HTTP API's host resolver.
package tv.athena.http.api

import java.net.InetAddress
import java.net.UnknownHostException

interface IDns {
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>
}
