/*
 * Answers DNS queries from the tunnel, refusing blocked names locally and passing the rest on.
 * resolve cuts the DNS message out of the UDP packet and checks its question name, and each parent
 * domain, against the manager's blocked set. For a blocked A or AAAA query it turns the packet
 * into an NXDOMAIN reply in place and writes it to the given output stream. Any other query, and
 * any failure while building the reply, goes to the inherited resolve. upstream picks the
 * DNS-over-HTTPS server, and system properties can replace its default address and URL.
 */
package com.evnevo.saferweb.vpn;

import android.util.Log;

import blocking.BlockDomainManager;
import app.packet.Packet;
import app.packet.IpPacketHeader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.HashSet;

import org.xbill.DNS.Flags;
import org.xbill.DNS.Header;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Type;

public final class BlockingDnsResolver extends DnsResolver {
    public final BlockDomainManager blockDomainManager;

    public BlockingDnsResolver(BlockDomainManager blockDomainManager) {
        super();
        this.blockDomainManager = blockDomainManager;
    }

    @Override
    public final DnsUpstream upstream() throws IOException {
        // A literal address needs no lookup, but a host name set through the property is resolved
        // here and may throw UnknownHostException.
        InetAddress address = InetAddress.getByName(System.getProperty("saferweb.doh.google.address", "8.8.8.8"));
        // One public resolver address and its DNS-over-HTTPS URL, unless settings name others.
        return new DnsUpstream(address, System.getProperty("saferweb.dohUrl.google", "https://dns.google/dns-query"));
    }

    @Override
    public final void resolve(IpPacketHeader ipPacketHeader,
                        FileOutputStream fileOutputStream) {
        try {
            // Проверяем, нужно ли блокировать запрос
            int totalLength = ipPacketHeader.getTotalLength();
            // The DNS payload starts after the IP header and the 8-byte UDP header. For example, a
            // 60-byte IPv4 packet with a 20-byte header carries 60 - 28 = 32 bytes of DNS.
            int dnsQueryLength = totalLength - (8 + ipPacketHeader.headerLength);
            byte[] dnsQueryData = new byte[dnsQueryLength];
            byte[] packetData = ipPacketHeader.data;
            System.arraycopy(packetData, 8 + ipPacketHeader.headerLength, dnsQueryData, 0, dnsQueryLength);

            // A malformed message throws here and reaches the outer catch, which rethrows it
            // instead of forwarding the query.
            Message dnsMessage = new Message(dnsQueryData);

            Record question = dnsMessage.getQuestion();
            Name questionName;
            String hostName;
            if (question != null && (questionName = question.getName()) != null) {
                // dnsjava prints an absolute name with its trailing dot. The exact lookup below
                // uses the name with that dot, while the parent loop strips dots before each
                // lookup.
                hostName = questionName.toString();
            } else {
                hostName = null;
            }
            Record typeQuestion = dnsMessage.getQuestion();
            // Only A and AAAA questions can be answered locally, so a blocked name asked for with
            // any other type still goes to the inherited resolve.
            boolean isIPV6 = typeQuestion != null && Type.AAAA == typeQuestion.getType();
            boolean isIPV4 = false;
            if (!isIPV6) {
                typeQuestion = dnsMessage.getQuestion();
                isIPV4 = typeQuestion != null && Type.A == typeQuestion.getType();
            }

            BlockDomainManager manager = this.blockDomainManager;
            boolean shouldBlock = false;
            if (hostName != null && hostName.length() != 0) {
                HashSet blockedDomains = manager.getBlockedDomains();
                if (blockedDomains.contains(hostName)) {
                    shouldBlock = true;
                } else {
                    // Look up every parent domain of the host name, stopping at the root
                    String dottedHost = "." + hostName;
                    int dotIndex = 0;
                    while (true) {
                        // Example: "a.b.com." becomes ".a.b.com.", which gives lookups of
                        // "a.b.com", "b.com" and "com"; the next suffix is "." and ends the loop.
                        dotIndex = dottedHost.indexOf(".", dotIndex);
                        if (dotIndex == -1) {
                            break;
                        }
                        String suffix = dottedHost.substring(dotIndex);
                        if (".".equals(suffix) || "".equals(suffix)) {
                            break;
                        }
                        int start = 0;
                        // Dots are trimmed from both ends, so neither the leading separator nor
                        // the root dot takes part in the lookup.
                        while (start < suffix.length() && suffix.charAt(start) == '.') {
                            start++;
                        }
                        int end = suffix.length();
                        while (end > start && suffix.charAt(end - 1) == '.') {
                            end--;
                        }
                        if (blockedDomains.contains(suffix.substring(start, end))) {
                            shouldBlock = true;
                            break;
                        }
                        // Stepping past the dot just found makes indexOf find the next one.
                        dotIndex++;
                    }
                }
            }

            if (shouldBlock && (isIPV4 || isIPV6)) {
                // The packet buffer spans the original array from its start to the IP total
                // length, so the reply is built over the query's own bytes.
                ByteBuffer buffer = ByteBuffer.wrap(packetData, 0, ipPacketHeader.getTotalLength());
                Packet packet = new Packet(buffer);

                ByteBuffer byteBuffer;
                try {
                    byteBuffer = packet.buffer;
                    // The mark records where the DNS message begins in packet.buffer, and
                    // everything from there to the limit is read as the message.
                    byteBuffer.mark();

                    byte[] messageBytes = new byte[byteBuffer.remaining()];
                    byteBuffer.get(messageBytes);

                    Message message = new Message(messageBytes);

                    Header header = message.getHeader();
                    // Response code 3 (NXDOMAIN) in the low four bits
                    header.setRcode(Rcode.NXDOMAIN);
                    // The response bit marks the message as a reply.
                    header.setFlag(Flags.QR);

                    // Back to the mark, so the rewritten message replaces the query instead of
                    // following it.
                    byteBuffer.reset();
                    // Raising the limit to the array's capacity lets the reply run longer than the
                    // query. A reply too big for the array overflows, lands in the catch and falls
                    // back to forwarding.
                    byteBuffer.limit(byteBuffer.capacity());

                    byte[] replyBytes = message.toWire();
                    byteBuffer.put(replyBytes);

                    // With the limit at the reply's end and the position back at the mark,
                    // remaining() equals the reply length passed to writeHeaders.
                    byteBuffer.limit(byteBuffer.position());
                    byteBuffer.reset();

                    packet.swapEndpoints();
                    packet.writeHeaders(byteBuffer.remaining(), byteBuffer);
                    byteBuffer.position(byteBuffer.limit());

                } catch (Exception e) {
                    Log.d("DNSResolver", "Error generate local block paket", e);
                    // A null buffer signals the failure to the check below, which sends the query
                    // upstream unchanged.
                    byteBuffer = null;
                }

                if (byteBuffer != null) {
                    // The write runs from index 0 of the backing array to the limit, so it covers
                    // the rewritten headers as well as the reply.
                    byte[] writingData = byteBuffer.array();
                    // Locking on the stream keeps one packet's write and flush together when
                    // several threads answer queries at once.
                    synchronized (fileOutputStream) {
                        fileOutputStream.write(writingData, 0, byteBuffer.limit());
                        fileOutputStream.flush();
                    }
                }
                else {
                    super.resolve(ipPacketHeader, fileOutputStream);
                }
            } else {
                // Обычная обработка запроса
                super.resolve(ipPacketHeader, fileOutputStream);
            }
        } catch (Throwable thrown) {
            // Checked exceptions propagate unchanged even though resolve declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
