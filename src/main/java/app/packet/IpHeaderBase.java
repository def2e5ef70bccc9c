/*
 * Views an IPv4 or IPv6 header inside a byte array as big-endian 32-bit words and fills in TTL,
 * protocol and addresses for a UDP packet. The version nibble at data[offset] selects a 20- or
 * 40-byte header, and any other version throws. words shares the array, so every put changes data
 * directly.
 */
package app.packet;

import util.ChecksumKt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class IpHeaderBase {
  /**
   * Identification counter shared by all headers, starting at a random value;
   * IpPacketHeader.create increments it under lock.
   */
  public static short seed = (short) (Math.random() * Short.MAX_VALUE);
  public static final Object lock = new Object();

  public final int offset;
  public final int length;
  public final byte[] data;

  public final IntBuffer words;
  public final int headerLength;
  public int version = 0;

  public IpHeaderBase(final byte[] data, final int offset, final int length) {
    final int version = data[offset] >> 4;
    this.version = version;
    this.data = data;
    this.offset = offset;
    this.length = length;

    final int headerLength;
    if (version == 4) {
      headerLength = 20;
    } else if (version == 6) {
      headerLength = 40;
    } else {
      throw new IllegalArgumentException("Invalid version:" + version);
    }

    this.words =
        ByteBuffer.wrap(data, offset, headerLength)
            .order(ByteOrder.BIG_ENDIAN).asIntBuffer();

    this.headerLength = headerLength;
  }

  public final void setPseudoHeader(
      final int ttl, final int[] srcIp, final int[] destIp) {
    if (version == 4) {
      final int[] pseudoHeader = new int[3];
      words.position(2);
      words.get(pseudoHeader);

      // TTL, protocol 17 (UDP) and a zeroed header checksum
      pseudoHeader[0] = (ttl << 24) + 0x110000;
      pseudoHeader[1] = srcIp[0];
      pseudoHeader[2] = destIp[0];

      words.position(2);
      words.put(pseudoHeader);
      // The header is summed once its fields are in place, and the result is added into word 2,
      // whose low 16 bits are the checksum field zeroed above.
      pseudoHeader[0] += ChecksumKt.checksum(data, offset, 20);

      words.put(2, pseudoHeader[0]);
    } else if (version == 6) {
      // Keeps the payload length, sets next header 17 (UDP) and the hop limit
      int lengthAndNextHeader = words.get(1);
      // ttl lands in the low byte unmasked, so it must stay within 0..255; srcIp and destIp are
      // then written whole from word 2, four words each.
      lengthAndNextHeader &= 0xFFFF_0000;
      lengthAndNextHeader = lengthAndNextHeader + 0x1100 + ttl;
      words.position(1);
      words.put(lengthAndNextHeader);
      words.put(srcIp);
      words.put(destIp);
    } else {
      throw new IllegalStateException("Illegal version:" + version);
    }
  }
}
