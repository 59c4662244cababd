/*
 * Resolves host names to addresses. lookup first tries lookupFromCache, which asks gslbService
 * through 婍 and parses each string in the answer's 崌. Only when that result does not report
 * success does lookup fall back to InetAddress.getAllByName.
 */
package app.dns;

import com.duowan.makefriends.common.dns.DnsResult;
import com.duowan.makefriends.common.dns.IDns;
import com.yy.gslbsdk.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Host lookups through the GSLB HTTP-DNS service, falling back to the system resolver. */
public class DnsResolver implements IDns {
    private final HttpDnsService gslbService;

    public DnsResolver(HttpDnsService gslbService) {
        this.gslbService = gslbService;
    }

    @Override
    public DnsResult lookup(String host) {
        DnsResult cached = lookupFromCache(host);
        if (cached.isSuccess()) {
            return cached;
        }
        try {
            return new DnsResult(Arrays.asList(InetAddress.getAllByName(host)), null);
        } catch (UnknownHostException e) {
            // A system-resolver failure comes back inside the DnsResult instead of being thrown.
            return new DnsResult(null, e);
        }
    }

    @Override
    public DnsResult lookupFromCache(String host) {
        // With a null service there is no result, and the address list stays empty.
        HttpDnsService.LookupResult result = gslbService == null ? null : gslbService.婍(host);
        List<InetAddress> addresses = new ArrayList<>();
        if (result != null && result.崌 != null) {
            for (String ip : result.崌) {
                try {
                    // A string that fails here is skipped, so the remaining addresses are still
                    // returned.
                    addresses.add(InetAddress.getByName(ip));
                } catch (UnknownHostException ignored) {
                }
            }
        }
        return new DnsResult(addresses, null);
    }
}
