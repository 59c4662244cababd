package com.duowan.makefriends.common.dns;

/** Resolves host names for the app's HTTP calls. */
public interface IDns {

    DnsResult lookup(String host);

    /** Only what is already known, without a new lookup. */
    DnsResult lookupFromCache(String host);
}
