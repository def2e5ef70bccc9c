package com.evnevo.saferweb.vpn;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Resolver with a fixed address whose DNS-over-HTTPS URL ends with the config id.
 */
public final class NextDnsResolver extends kotlin.reflect.n_2 {
    public final String configId;

    public NextDnsResolver(String configId) {
        this.configId = configId;
    }

    @Override
    public final DnsUpstream d() throws IOException {
        DnsEndpoint endpoint = DnsEndpoint.defaultInstance;
        InetAddress byName = InetAddress.getByName("45.90.28.170");
        // The config id is appended as the URL path without escaping.
        String endPoint = "https://dns.nextdns.io/" + this.configId;
        endpoint.getClass();
        return new DnsUpstream(byName, endPoint);
    }
}
