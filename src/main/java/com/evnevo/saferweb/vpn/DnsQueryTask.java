package com.evnevo.saferweb.vpn;

import android.util.Log;

import app.packet.IpPacketHeader;

/**
 * Answers one DNS query read by TunPacketReader, on its own thread: the blocking resolver, built
 * on the service's block list, answers it into the tun. A failed query is logged and dropped; the
 * asker's own retry asks again.
 */
public final class DnsQueryTask implements Runnable {
    public final DNSFilterService service;
    public final IpPacketHeader packet;
    public final TunPacketReader reader;

    public DnsQueryTask(DNSFilterService service, IpPacketHeader packet, TunPacketReader reader) {
        this.service = service;
        this.packet = packet;
        this.reader = reader;
    }

    @Override
    public final void run() {
        try {
            VpnDependencies dependencies = service.getDependencies();
            new BlockingDnsResolver(dependencies.blockDomainManager).resolve(packet, reader.output);
        } catch (Exception e) {
            Log.e("DNSResolver", "Error resolve DNS query", e);
        }
    }
}
