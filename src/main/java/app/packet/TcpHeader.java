/*
 * Parses a TCP header from a ByteBuffer into public fields, consuming 20 bytes and advancing the
 * position past them; fewer than 20 remaining throws BufferUnderflowException.
 */
package app.packet;

import java.nio.ByteBuffer;

/**
 * The 20-byte fixed TCP header, read from the buffer's position; options, if any, stay unread.
 * Packet writes the fields back.
 */
public final class TcpHeader {
  public int sourcePort;
  public int destinationPort;
  public long sequenceNumber;
  public long acknowledgementNumber;
  public byte dataOffsetAndReserved;
  public byte flags;
  public int window;
  public int checksum;
  public int urgentPointer;

  public TcpHeader(ByteBuffer buffer) {
    // getShort is signed in Java, so the mask restores the unsigned value: bytes FF FF read as -1
    // and become 65535.
    sourcePort = buffer.getShort() & 0xFFFF;
    destinationPort = buffer.getShort() & 0xFFFF;
    // A 32-bit unsigned value needs a long: getInt gives -1 for FF FF FF FF, and masking with
    // 0xFFFFFFFFL makes it 4294967295.
    sequenceNumber = buffer.getInt() & 0xFFFFFFFFL;
    acknowledgementNumber = buffer.getInt() & 0xFFFFFFFFL;
    // Kept as a raw signed byte whose upper four bits are the data offset in 32-bit words: 0x50
    // means 5 words, 20 bytes, and toString prints 80; an offset of 8 or more prints negative.
    dataOffsetAndReserved = buffer.get();
    flags = buffer.get();
    window = buffer.getShort() & 0xFFFF;
    checksum = buffer.getShort() & 0xFFFF;
    urgentPointer = buffer.getShort() & 0xFFFF;
  }

  @Override
  public final String toString() {
    return "TCPHeader{"
        + "sourcePort="
        + sourcePort
        + ", destinationPort="
        + destinationPort
        + ", sequenceNumber="
        + sequenceNumber
        + ", acknowledgementNumber="
        + acknowledgementNumber
        + ", dataOffsetAndReserved="
        + dataOffsetAndReserved
        + ", flags="
        + flags
        + ", window="
        + window
        + ", checksum="
        + checksum
        + ", urgentPointer="
        + urgentPointer
        + '}';
  }
}
