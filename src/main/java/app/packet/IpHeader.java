/*
 * Holds the fields both IP header versions share; subclasses parse, serialize, and refresh lengths
 * and checksums in a Packet's buffer.
 */
package app.packet;

import java.net.InetAddress;
import java.nio.ByteBuffer;

abstract public class IpHeader {
  public byte version;
  public byte protocol;
  public InetAddress sourceAddress;
  public InetAddress destinationAddress;
  public int totalLength;

  public abstract void write(ByteBuffer buffer);

  public abstract void updateChecksum(Packet packet, int payloadSize);
}
