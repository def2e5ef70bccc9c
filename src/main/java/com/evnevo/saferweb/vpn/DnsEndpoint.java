/*
 * An upstream DNS address and port with a tag, compared and hashed by address alone. It also
 * offers a static helper that reads a response of known length from a stream into a
 * DatagramPacket, enlarging the packet's buffer when it is too small.
 */
package com.evnevo.saferweb.vpn;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Objects;

public class DnsEndpoint {
    public final InetSocketAddress address;
    public final int tag;
    /**
     * Shared by all threads and also sizes TunPacketReader's read buffers. It only grows, in steps
     * of 1024, and never exceeds 0xFFFF.
     */
    public static int bufferSize = 1024;

    public DnsEndpoint(InetAddress inetAddress, int port, int tag) {
        this.address = new InetSocketAddress(inetAddress, port);
        this.tag = tag;
    }

    public String getLabel() {
        return "";
    }


    public static void readResponse(DataInputStream stream, int length, DatagramPacket packet) throws IOException {
        // Example: offset 0, length 1500 and a 1024-byte array give a new size of (1500/1024 + 1)
        // * 1024 = 2048, and the packet gets a 2048-byte array.
        if (packet.getOffset() + length > packet.getData().length) {
            synchronized (DnsEndpoint.class) {
                // The buffer grows in steps of 1024 up to 0xFFFF, the largest IP packet length.
                if (packet.getOffset() + length < 0xFFFF && bufferSize < packet.getOffset() + length) {
                    bufferSize = Math.min(((packet.getOffset() + length) / 1024 + 1) * 1024, 0xFFFF);
                } else if (packet.getOffset() + length >= 0xFFFF) {
                    throw new IOException("Max response buffer to small for response of length " + length);
                }
                // If another thread already grew bufferSize far enough, the packet simply gets a
                // buffer of that size.
                packet.setData(new byte[bufferSize], packet.getOffset(), bufferSize - packet.getOffset());
            }
        }

        try {
            byte[] bytes = new byte[length];
            // readFully waits for all length bytes and throws EOFException if the stream ends
            // first. The wrapping exception reports the array size, offset and length.
            stream.readFully(bytes, 0, length);

            System.arraycopy(bytes, 0, packet.getData(), packet.getOffset(), length);
        } catch (IOException e) {
            throw new IOException("Read failed: " + packet.getData().length + ", " + packet.getOffset() + ", " + length, e);
        }

        packet.setLength(length);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality needs the same runtime class and address; tag and label are ignored.
        if (obj != null && Objects.equals(obj.getClass(), getClass())) {
            return Objects.equals(this.address, ((DnsEndpoint) obj).address);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.address);
    }

    @Override
    public final String toString() {
        InetSocketAddress address = this.address;
        // This gives text such as "[host]::53::" followed by the label, which is empty unless a
        // subclass overrides getLabel.
        return '[' + address.getAddress().getHostAddress() + ']' + ':' + ':' + address.getPort() + ':' + ':' + getLabel();
    }
}
