// Stand-in for the athena HTTP API's host resolver.
package tv.athena.http.api

import java.net.InetAddress

interface IDns {
    fun lookup(hostname: String): List<InetAddress>
}
