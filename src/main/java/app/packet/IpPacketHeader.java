/*
 * Lays down a fresh IPv4 or IPv6 header for a UDP packet and computes the UDP checksum over it.
 * create writes the version nibble first, since the constructor reads it to choose the header
 * size, and then fills the fixed words. setPseudoHeader from the base class supplies TTL, protocol
 * and addresses.
 */
package app.packet;

import util.ChecksumKt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class IpPacketHeader extends IpHeaderBase {

  public final IntBuffer payloadBuffer;

  public IpPacketHeader(final byte[] data, final int offset, final int length) {
    super(data, offset, length);

    this.payloadBuffer =
        ByteBuffer.wrap(data, offset + headerLength, 8)
            .order(ByteOrder.BIG_ENDIAN).asIntBuffer();
  }

  public static IpPacketHeader create(
      final int offset, final byte[] buffer, final int length, final int version) {
    buffer[offset] = (byte) ((version << 4) & 0xFF);

    final IpPacketHeader packet = new IpPacketHeader(buffer, offset, length);

    if (packet.version == 4) {
      final int identification;
      synchronized (lock) {
        // Identification fills the high half of word 1; when the short wraps from 32767 to -32768
        // the shift still leaves the right 16 bits there.
        identification = (++seed) << 16;
      }
      // Length 60 gives word 0 = 0x4500003C; the zero words leave TTL, protocol, checksum and both
      // addresses for setPseudoHeader.
      final int[] header = {
        // version 4, IHL 5 and the total length
        0x45000000 + length,
        identification,
        0,
        0,
        0
      };
      packet.words.position(0);
      packet.words.put(header);
    } else if (packet.version == 6) {
      // Length 100 gives a payload length of 60 in the high half of word 1, i.e. 0x003C0000.
      final int[] header = {
        packet.version << 28,
        (length - 40) << 16,
      };
      packet.words.position(0);
      packet.words.put(header);
    } else {
      throw new IllegalStateException("Illegal version:" + packet.version);
    }
    return packet;
  }

  public final int checksum(boolean substituteZero) {
    final int offset = this.offset;
    final byte[] data = this.data;
    final int length = this.length;
    final IntBuffer words = this.words;
    final int version = this.version;
    final int headerLength = this.headerLength;

    final int checksum;
    if (version == 4) {
      final int header = words.get(2);

      // Zero TTL, protocol 17 (UDP) and the UDP length turn bytes 8..19 into the pseudo header
      words.put(2, 0x110000 + length - headerLength);

      checksum = ChecksumKt.checksum(data, offset + 8, length - 8);
      words.put(2, header);
    } else if (version == 6) {

      final int[] header = {words.get(0), words.get(1)};

      // Words 0 and 1 briefly hold the UDP length and next header 17. Summed with the addresses
      // that follow, they give the same ones'-complement total as the standard pseudo header, and
      // both are restored afterwards.
      words.put(0, length - headerLength);
      words.put(1, 17);

      checksum = ChecksumKt.checksum(data, offset, length);
      words.position(0);
      words.put(header);
    } else {
      throw new IllegalStateException("Illegal version:" + version);
    }

    // A computed zero is sent as 0xFFFF on request, since a zero UDP checksum means none was
    // computed.
    return substituteZero && checksum == 0 ? 0xFFFF : checksum;
  }

  public final int getTotalLength() {

    final int length;
    if (version == 4) {
      length = words.get(0) & 0xFFFF;
    } else if (version == 6) {
      length = headerLength + (words.get(1) >>> 16);
    } else {
      throw new IllegalStateException("Illegal version:" + version);
    }

    return length;
  }
}
