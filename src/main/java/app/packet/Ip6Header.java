/*
 * Parses the fixed 40-byte IPv6 header, writes it back and keeps its payload length in step with a
 * Packet's buffer; IPv6 has no header checksum, so updateChecksum only rewrites that length.
 */
package app.packet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public final class Ip6Header extends IpHeader {
  // Shared scratch buffer for reading addresses
  public static final byte[] ADDRESS_BUFFER = new byte[16];

  public final long trafficClassFlowLabel;
  public final byte hopLimit;

  public Ip6Header(ByteBuffer buffer, byte version) throws UnknownHostException {
    this.version = version;
    // Rewinds to 0 so the first int holds the version nibble with traffic class and flow label;
    // write puts that int back unchanged, which is how the version reaches the output.
    buffer.position(0);

    this.trafficClassFlowLabel = buffer.getInt() & 0xFFFFFFFFL;
    // Here totalLength is the payload length field, which excludes the 40 header bytes.
    this.totalLength = buffer.getShort() & 0xFFFF;
    this.protocol = buffer.get();
    // Kept as a signed byte, so a hop limit of 255 reads as -1.
    this.hopLimit = buffer.get();

    byte[] addressBuffer = ADDRESS_BUFFER;

    buffer.get(addressBuffer);
    sourceAddress = InetAddress.getByAddress(addressBuffer);
    buffer.get(addressBuffer);
    destinationAddress = InetAddress.getByAddress(addressBuffer);
  }

  @Override
  public final void write(ByteBuffer buffer) {
    buffer.putInt((int) trafficClassFlowLabel);
    buffer.putShort((short) totalLength);
    buffer.put(protocol);
    buffer.put(hopLimit);
    if (sourceAddress != null) {
      byte[] address = sourceAddress.getAddress();
      if (address != null) buffer.put(address);
    }
    if (destinationAddress != null) {
      byte[] address = destinationAddress.getAddress();
      if (address != null) buffer.put(address);
    }
  }

  @Override
  public final void updateChecksum(Packet packet, int payloadSize) {
    // Payload length sits at byte 4, e.g. 108 for a UDP datagram carrying 100 bytes.
    packet.buffer.putShort(4, (short) payloadSize);
    this.totalLength = payloadSize;
  }

  @Override
  public final String toString() {
    final String s =
        "IP6Header{"
            + "version="
            + version
            + ", trafficClassFlowLable="
            + trafficClassFlowLabel
            + ", payload="
            + totalLength
            + ", protocol="
            + protocol
            + ", hotLimit="
            + hopLimit
            + ", sourceAddress="
            + (sourceAddress != null ? sourceAddress.getHostAddress() : null)
            + ", destinationAddress="
            + (destinationAddress != null ? destinationAddress.getHostAddress() : null)
            + '}';
    return s;
  }
}
