/*
 * Reads IP packets from the VPN tunnel descriptor in a loop and hands UDP packets off. Each read
 * fills a new buffer sized by DnsEndpoint.bufferSize. The packet's IP version, IPv4 header
 * checksum and UDP checksum are checked, then each UDP packet gets its own DnsQueryTask thread,
 * along with the service and this reader. Bad packets are printed and skipped, and an empty read
 * pauses a second unless the service is blocking. The loop ends when stopped is set or a read or
 * sleep throws, and output writes to the same descriptor.
 */
package com.evnevo.saferweb.vpn;

import android.os.ParcelFileDescriptor;

import util.ChecksumKt;
import app.packet.IpHeaderBase;
import app.packet.IpPacketHeader;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

public final class TunPacketReader implements Runnable {
    public final FileInputStream input;
    public final FileOutputStream output;
    public Thread readerThread;

    public boolean stopped;

    public final ParcelFileDescriptor descriptor;

    public final DNSFilterService service;

    public TunPacketReader(DNSFilterService service, ParcelFileDescriptor descriptor) {
        this.service = service;
        this.descriptor = descriptor;
        this.input = new FileInputStream(descriptor.getFileDescriptor());
        this.output = new FileOutputStream(descriptor.getFileDescriptor());
    }

    @Override
    public final void run() {
        this.readerThread = Thread.currentThread();
        Throwable error;
        while (true) {
            byte[] buffer;
            int length;
            try {
                if (this.stopped) {
                    return;
                }
                // A fresh buffer is needed per read, since each UDP packet keeps its buffer while
                // its own thread works on it.
                buffer = new byte[DnsEndpoint.bufferSize];
                length = input.read(buffer);
                // A read that returns after stop is requested is dropped.
                if (this.stopped) {
                    return;
                }
            } catch (Exception exc) {
                error = exc;
                break;
            }
            DNSFilterService service = this.service;
            if (length > 0) {
                try {
                    IpHeaderBase ipHeader = new IpHeaderBase(buffer, 0, length);
                    int version = ipHeader.version;
                    // Only the first 20 bytes of an IPv4 header are checksummed, and a nonzero
                    // result counts as corrupt. IPv6 has no header checksum.
                    int checksum = version == 4 ? ChecksumKt.checksum(buffer, 0, 20) : 0;
                    if (checksum != 0) {
                        throw new IOException("IP header checksum error!");
                    }
                    IntBuffer words = ipHeader.words;
                    int protocolWord;
                    if (version == 4) {
                        // IPv4's third word holds TTL, protocol and header checksum, so shifting
                        // by 16 and masking leaves the protocol; for example, 0x4011ABCD gives
                        // 0x11 = 17.
                        protocolWord = words.get(2) >>> 16;
                    } else {
                        if (version != 6) {
                            throw new IllegalStateException("Illegal version:" + version);
                        }
                        // IPv6's second word ends with the next header and the hop limit, so
                        // shifting by 8 and masking leaves the next header.
                        protocolWord = words.get(1) >>> 8;
                    }
                    // Protocol number 17 is UDP
                    if ((protocolWord & 0xff) == 17) {
                        IpPacketHeader udpPacket = new IpPacketHeader(buffer, 0, length);
                        if (udpPacket.checksum(false) != 0) {
                            throw new IOException("UDP packet checksum error!");
                        }
                        // Each UDP packet gets its own thread, so a slow answer doesn't stall
                        // reading.
                        new Thread(new DnsQueryTask(service, udpPacket, this)).start();
                    }
                    continue;
                } catch (Exception exc) {
                    try {
                        // An error in one packet is printed and the loop moves on to the next
                        // read.
                        exc.printStackTrace();
                        continue;
                    } catch (Exception e) {
                        error = e;
                    }
                }
            } else {
                try {
                    // For a read of 0 bytes or fewer, the loop pauses a second before reading
                    // again, unless the service is in blocking mode.
                    if (!service.blocking) {
                        Thread.sleep(1000L);
                    }
                    continue;
                } catch (Exception exc) {
                    error = exc;
                }
            }
            break;
        }
        // Reached only after an exception ends the loop; the thread finishes once it is printed.
        error.printStackTrace();
    }
}
