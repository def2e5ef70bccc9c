package com.evnevo.saferweb.vpn;

import app.packet.IpPacketHeader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;

/**
 * Answers a DNS query read from the tun: the query goes to the upstream over DNS-over-HTTPS and its
 * answer is written back to the tun as an IP/UDP packet from the queried server to the asker.
 */
public abstract class DnsResolver {
    public static final int ttl = 64;

    public abstract DnsUpstream upstream() throws IOException;

    public void resolve(IpPacketHeader packet, FileOutputStream output) {
        try {
            // The answer is read after room for the IP and UDP headers, which are then written in
            // front of it in the same array.
            int headersLength = packet.headerLength + 8;
            DatagramPacket request = new DatagramPacket(packet.data, packet.offset + headersLength,
                    packet.getTotalLength() - headersLength);
            byte[] buffer = new byte[DnsEndpoint.bufferSize];
            DatagramPacket response = new DatagramPacket(buffer, headersLength, buffer.length - headersLength);
            upstream().resolve(request, response);

            // IPv4 keeps its addresses in words 3 and 4, IPv6 in words 2 to 5 and 6 to 9.
            int[] source = new int[packet.version == 4 ? 1 : 4];
            int[] destination = new int[source.length];
            packet.words.position(packet.version == 4 ? 3 : 2);
            packet.words.get(source);
            packet.words.get(destination);
            int ports = packet.payloadBuffer.get(0);

            byte[] data = response.getData();
            int length = headersLength + response.getLength();
            IpPacketHeader reply = IpPacketHeader.create(0, data, length, packet.version);
            // Ports swapped, the UDP length set and the checksum zero while it is summed.
            reply.payloadBuffer.put(0, (ports << 16) | (ports >>> 16));
            reply.payloadBuffer.put(1, (length - reply.headerLength) << 16);
            reply.setPseudoHeader(ttl, destination, source);
            reply.payloadBuffer.put(1, ((length - reply.headerLength) << 16) | reply.checksum(true));

            synchronized (output) {
                output.write(data, 0, length);
                output.flush();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
