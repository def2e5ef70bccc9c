/*
 * Parses the fixed 20-byte IPv4 header from a ByteBuffer and writes it back in the same field
 * order. It also refreshes the total length and header checksum directly in a Packet's buffer. The
 * constructor expects the buffer just past the version/IHL byte, which the caller has already read
 * and passes in as version and ihl.
 */
package app.packet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public final class Ip4Header extends IpHeader {
  // Shared scratch buffer for reading addresses
  public static final byte[] ADDRESS_BUFFER = new byte[4];

  public final byte ihl;
  public final int optionsLength;
  public final short typeOfService;

  public final int identification;

  public final short ttl;
  public int checksum;

  public Ip4Header(ByteBuffer buffer, byte version, byte ihl, int optionsLength)
      throws UnknownHostException {
    this.version = version;
    this.ihl = ihl;
    this.optionsLength = optionsLength;

    // Fields are read in wire order with unsigned masks; the 4-byte int spans identification,
    // flags and fragment offset, so 19 bytes follow the first.
    typeOfService = (short) (buffer.get() & 0xFF);
    this.totalLength = buffer.getShort() & 0xFFFF;

    identification = buffer.getInt();
    ttl = (short) (buffer.get() & 0xFF);
    this.protocol = buffer.get();
    checksum = buffer.getShort() & 0xFFFF;

    final byte[] addressBytes = ADDRESS_BUFFER;

    // The source is converted to an InetAddress before the same array is refilled with the
    // destination.
    buffer.get(addressBytes);
    sourceAddress = InetAddress.getByAddress(addressBytes);

    buffer.get(addressBytes);
    destinationAddress = InetAddress.getByAddress(addressBytes);
  }

  @Override
  public final void write(ByteBuffer buffer) {
    // Rebuilds the first byte from its two nibbles, e.g. version 4 and IHL 5 give 0x45.
    buffer.put((byte) (version << 4 | ihl));
    buffer.put((byte) typeOfService);
    buffer.putShort((short) totalLength);
    buffer.putInt(identification);
    buffer.put((byte) ttl);
    buffer.put(protocol);
    buffer.putShort((short) (checksum & 0xFFFF));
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
    // Total length goes to byte 2 as header length plus payloadSize, e.g. 20 + 108 = 128. The
    // duplicate shares content, so zeroing byte 10 clears the real checksum field before summing.
    packet.buffer.putShort(2, (short) (this.totalLength = packet.ipHeaderLength + payloadSize));

    ByteBuffer buffer = packet.buffer.duplicate();
    buffer.position(0);
    buffer.putShort(10, (short) 0);

    int sum = 0;
    // optionsLength is IHL × 4 bytes, so IHL 5 sums 10 big-endian words. Carries are then folded
    // into 16 bits and the result complemented. checksum keeps the full int, and only its low 16
    // bits reach byte 10.
    for (int remaining = optionsLength; remaining > 0; remaining -= 2) {
      sum += buffer.getShort() & 0xFFFF;
    }
    while ((sum >> 16) > 0) {
      sum = (sum & 0xFFFF) + (sum >> 16);
    }
    sum = ~sum;
    this.checksum = sum;
    packet.buffer.putShort(10, (short) sum);
  }

  @Override
  public final String toString() {
    final String s =
        "IP4Header{"
            + "version="
            + version
            + ", IHL="
            + ihl
            + ", typeOfService="
            + typeOfService
            + ", totalLength="
            + totalLength
            + ", identificationAndFlagsAndFragmentOffset="
            + identification
            + ", TTL="
            + ttl
            + ", protocol="
            + protocol
            + ", headerChecksum="
            + checksum
            + ", sourceAddress="
            + (sourceAddress != null ? sourceAddress.getHostAddress() : null)
            + ", destinationAddress="
            + (destinationAddress != null ? destinationAddress.getHostAddress() : null)
            + '}';
    return s;
  }
}
