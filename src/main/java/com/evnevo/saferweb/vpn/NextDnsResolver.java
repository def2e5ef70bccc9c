/*
 * A resolver whose upstream URL is a base DNS-over-HTTPS URL with configId appended directly, with
 * no separator added. System properties can replace that base URL and the default server address.
 */
package com.evnevo.saferweb.vpn;

import java.io.IOException;
import java.net.InetAddress;

public final class NextDnsResolver extends DnsResolver {
    public final String configId;

    public NextDnsResolver(String configId) {
        this.configId = configId;
    }

    @Override
    public final DnsUpstream upstream() throws IOException {
        InetAddress address = InetAddress.getByName(System.getProperty("saferweb.doh.nextdns.address", "45.90.28.170"));
        String url = System.getProperty("saferweb.dohUrl.nextdns", "https://dns.nextdns.io/") + this.configId;
        return new DnsUpstream(address, url);
    }
}
