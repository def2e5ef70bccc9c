/*
 * Parses an IP packet from a ByteBuffer into an IPv4 or IPv6 header object plus a TCP or UDP
 * header. It can swap endpoints and serialize the headers back with fresh checksums. Parsing
 * leaves the buffer just past the transport header. writeHeaders rewrites from position 0 into the
 * given buffer and adopts it as this.buffer, so later absolute writes and IP header updates land
 * there.
 */
package app.packet;

import com.evnevo.saferweb.vpn.PendingPacketQueue;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public final class Packet {
  public IpHeader ipHeader;

  public TcpHeader tcpHeader;

  public UdpHeader udpHeader;

  public ByteBuffer buffer;

  public int ipHeaderLength;

  public boolean isTcp;

  public boolean isUdp;

  public Packet(ByteBuffer buffer) throws UnknownHostException {
    // Version is the high nibble, e.g. 0x45 gives 4 and 0x60 gives 6; anything else leaves
    // ipHeader null and both flags false.
    final byte firstByte = buffer.get();
    int version = firstByte >> 4;
    if (version == 4) {
      ipHeaderLength = 20;
      byte ihl = (byte) (firstByte & 0xF);
      int optionsLength = ihl << 2;
      ipHeader = new Ip4Header(buffer, (byte) version, ihl, optionsLength);
    } else if (version == 6) {
      ipHeaderLength = 40;
      ipHeader = new Ip6Header(buffer, (byte) version);
    } else {
      isTcp = false;
      isUdp = false;
    }
    // Protocol 6 reads a TCP header and 17 a UDP header from the current position; other protocols
    // leave both null.
    if (ipHeader != null && 6 == ipHeader.protocol) {
      tcpHeader = new TcpHeader(buffer);
      isTcp = true;
    } else if (ipHeader != null && 17 == ipHeader.protocol) {
      udpHeader = new UdpHeader(buffer);
      isUdp = true;
    }
    this.buffer = buffer;
  }

  /**
   * Only the header objects change; the bytes stay as they are until writeHeaders.
   */
  public final void swapEndpoints() {
    InetAddress temp = ipHeader.destinationAddress;
    ipHeader.destinationAddress = ipHeader.sourceAddress;
    ipHeader.sourceAddress = temp;
    if (isUdp) {
      int tempPort = udpHeader.destinationPort;
      udpHeader.destinationPort = udpHeader.sourcePort;
      udpHeader.sourcePort = tempPort;
    } else if (isTcp) {
      int tempPort = tcpHeader.destinationPort;
      tcpHeader.destinationPort = tcpHeader.sourcePort;
      tcpHeader.sourcePort = tempPort;
    }
  }

  public final void writeHeaders(int payloadSize, final ByteBuffer buffer) {
    buffer.position(0);
    ipHeader.write(buffer);
    if (isUdp) {
      buffer.putShort((short) udpHeader.sourcePort);
      buffer.putShort((short) udpHeader.destinationPort);
      buffer.putShort((short) udpHeader.length);
      buffer.putShort((short) udpHeader.checksum);
    } else if (isTcp) {
      buffer.putShort((short) tcpHeader.sourcePort);
      buffer.putShort((short) tcpHeader.destinationPort);
      buffer.putInt((int) tcpHeader.sequenceNumber);
      buffer.putInt((int) tcpHeader.acknowledgementNumber);
      buffer.put(tcpHeader.dataOffsetAndReserved);
      buffer.put(tcpHeader.flags);
      buffer.putShort((short) tcpHeader.window);
      buffer.putShort((short) tcpHeader.checksum);
      buffer.putShort((short) tcpHeader.urgentPointer);
    }
    this.buffer = buffer;

    // UDP length is 8 header bytes plus payload, e.g. 100 gives 108. TCP has no length field there:
    // those bytes are its sequence number.
    if (isUdp) {
      this.buffer.putShort(this.ipHeaderLength + 4, (short) (payloadSize + 8));
    }
    if (this.udpHeader != null) {
      udpHeader.length = payloadSize + 8;
    }
    int sum = 0;
    final int count;
    final int offset;
    // count covers transport header plus payload, and offset is the checksum field within that
    // header: byte 16 for TCP, byte 6 for UDP.
    if (isTcp) {
      count = payloadSize + 20;
      offset = 16;
    } else {
      count = payloadSize + 8;
      offset = 6;
    }
    if (ipHeader.version == 4) {
      // IPv4 UDP goes out with a zero checksum, meaning none, so only the IP header is refreshed.
      if (isUdp) {
        this.buffer.putShort(this.ipHeaderLength + 6, (short) 0);
        if (this.udpHeader != null) {
          this.udpHeader.checksum = 0;
          ipHeader.updateChecksum(this, payloadSize + 8);
          return;
        }
        ipHeader.updateChecksum(this, payloadSize + 8);
        return;
      }
      // IPv4 pseudo header: each address as two 16-bit words, plus protocol and segment length.
      ShortBuffer addressWords = ByteBuffer.wrap(ipHeader.sourceAddress.getAddress()).asShortBuffer();
      sum += addressWords.get(0) & 0xFFFF;
      sum += addressWords.get(1) & 0xFFFF;
      addressWords = ByteBuffer.wrap(ipHeader.destinationAddress.getAddress()).asShortBuffer();
      sum += addressWords.get(0) & 0xFFFF;
      sum += addressWords.get(1) & 0xFFFF;

      sum += ipHeader.protocol + count;
    } else if (ipHeader.version == 6) {
      // A 38-byte pseudo header is built in a pooled direct buffer and summed as 19 words. It
      // holds two 16-byte addresses, a zero, the next header and the 32-bit length. The buffer is
      // then cleared and returned to the queue.
      ByteBuffer pseudoHeader = (ByteBuffer) PendingPacketQueue.queue.poll();
      if (pseudoHeader == null) pseudoHeader = ByteBuffer.allocateDirect(16384);
      pseudoHeader.put(ipHeader.sourceAddress.getAddress());
      pseudoHeader.put(ipHeader.destinationAddress.getAddress());
      pseudoHeader.put((byte) 0);
      pseudoHeader.put(ipHeader.protocol);
      pseudoHeader.putInt(count);
      pseudoHeader.rewind();

      for (int i = 0; i < 19; ++i) sum += pseudoHeader.getShort() & 0xFFFF;

      pseudoHeader.clear();
      PendingPacketQueue.queue.offer(pseudoHeader);
    }
    ByteBuffer checksumBuffer = this.buffer.duplicate();
    // The duplicate shares content, so the checksum field is zeroed in this.buffer before the
    // segment is summed.
    checksumBuffer.putShort(this.ipHeaderLength + offset, (short) 0);
    checksumBuffer.position(this.ipHeaderLength);
    int i;
    for (i = count; i > 1; i -= 2) {
      sum += checksumBuffer.getShort() & 0xFFFF;
    }
    // An odd trailing byte counts as the high byte of a zero-padded word.
    if (i > 0) {
      int s = checksumBuffer.get() & 0xFF;
      s <<= 8;
      sum += s & 0xFFFF;
    }

    // Carries fold back into 16 bits, e.g. 0x23456 becomes 0x3458, whose complement 0xCBA7 is
    // written.
    while ((sum >> 16) > 0) {
      sum = (sum & 0xFFFF) + (sum >> 16);
    }

    sum = ~sum;
    if (isUdp) {
      this.udpHeader.checksum = sum;
    } else if (tcpHeader != null) {
      tcpHeader.checksum = sum;
    }

    this.buffer.putShort(this.ipHeaderLength + offset, (short) sum);

    // The IP header then refreshes its length and, for IPv4, its checksum in this.buffer, using
    // payloadSize + 8.
    ipHeader.updateChecksum(this, payloadSize + 8);
  }

  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder("Packet{");
    sb.append("IpHeader=").append(ipHeader);
    if (isTcp) {
      sb.append(", tcpHeader=").append(tcpHeader);
    } else if (isUdp) {
      sb.append(", udpHeader=").append(udpHeader);
    }
    sb.append(", payloadSize=").append(buffer.limit() - buffer.position());
    sb.append('}');
    String s = sb.toString();
    return s;
  }
}
