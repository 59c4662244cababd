/*
 * Pairs a host's resolved addresses with the lookup's exception; success depends only on the
 * addresses, not on whether an exception is set.
 */
package com.duowan.makefriends.common.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/** The addresses found for a host, or why there are none. */
public class DnsResult {
    private final List<InetAddress> addresses;
    private final UnknownHostException exception;

    public DnsResult(List<InetAddress> addresses, UnknownHostException exception) {
        // A null list becomes an empty one, so getAddresses never returns null and isSuccess then
        // reports false.
        this.addresses = addresses == null ? Collections.emptyList() : addresses;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return !addresses.isEmpty();
    }

    public UnknownHostException getException() {
        return exception;
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }
}
