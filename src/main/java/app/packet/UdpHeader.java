package app.packet;

import java.nio.ByteBuffer;

/**
 * The 8-byte UDP header, read from the buffer's position as four unsigned shorts; Packet writes the
 * fields back.
 */
public final class UdpHeader {
  public int sourcePort;
  public int destinationPort;
  public int length;
  public int checksum;

  public UdpHeader(ByteBuffer buffer) {
    sourcePort = buffer.getShort() & 0xFFFF;
    destinationPort = buffer.getShort() & 0xFFFF;
    length = buffer.getShort() & 0xFFFF;
    checksum = buffer.getShort() & 0xFFFF;
  }

  @Override
  public final String toString() {
    return "UDPHeader{"
        + "sourcePort="
        + sourcePort
        + ", destinationPort="
        + destinationPort
        + ", length="
        + length
        + ", checksum="
        + checksum
        + '}';
  }
}
