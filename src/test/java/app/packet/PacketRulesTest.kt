/*
 * Checks the packet code against arithmetic done by hand. The Internet checksum is tested on known
 * inputs. UDP packets are built through IpPacketHeader and read back through Packet for IPv4 and
 * IPv6. A TCP header rewrite must keep its sequence number, and chunked bodies are decoded,
 * including malformed sizes.
 */
package app.packet

import com.evnevo.saferweb.vpn.ChunkedInputStream
import com.evnevo.saferweb.vpn.GuardedInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import util.checksum
import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.IOException
import java.net.InetAddress
import java.nio.ByteBuffer

class PacketRulesTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun internetChecksumFoldsCarriesAndPadsAnOddByte() {
        val header = bytes(0x45, 0, 0, 0x73, 0, 0, 0x40, 0, 0x40, 0x11, 0xb8, 0x61, 0xc0, 0xa8, 0, 1, 0xc0, 0xa8, 0, 0xc7)
        assertEquals(0, checksum(header, 0, 20))
        // Bytes 10 and 11 hold the header's stored checksum, so with them zeroed the function
        // returns that stored value.
        header[10] = 0
        header[11] = 0
        assertEquals(0xb861, checksum(header, 0, 20))
        // From offset 1, the bytes 1, 2 and 3 give the word 0x0102 plus the odd byte 3 as 0x0300.
        // The sum is 0x0402 and its complement is 0xFBFD.
        assertEquals(0xFFFF - 0x0402, checksum(bytes(9, 1, 2, 3), 1, 3))
        // 0xFFFF + 0x0001 = 0x10000, which folds to 0x0001, whose complement is 0xFFFE.
        assertEquals(0xFFFE, checksum(bytes(0xFF, 0xFF, 0, 1), 0, 4))
    }

    @Test
    fun createdUdpPacketsParseBackWithVerifiedChecksums() {
        for (version in listOf(4, 6)) {
            val source = InetAddress.getByName(if (version == 4) "10.10.10.10" else "fdc8:1095:91e1:aaaa:aaaa:aaaa:aaaa:aaa1")
            val destination = InetAddress.getByName(if (version == 4) "10.0.2.15" else "fdc8:1095:91e1:aaaa:aaaa:aaaa:aaaa:aaa2")
            val headerLength = if (version == 4) 20 else 40
            // The IP header, the 8-byte UDP header and 5 payload bytes make 33 bytes for IPv4 and
            // 53 for IPv6.
            val length = headerLength + 8 + 5
            val buffer = ByteArray(100)
            "hello".toByteArray().copyInto(buffer, headerLength + 8)
            val packet = IpPacketHeader.create(0, buffer, length, version)
            // Each int packs two 16-bit fields with the high half first: here ports 53 and 40000,
            // then length 13 with a zero checksum.
            packet.payloadBuffer.put(0, (53 shl 16) or 40000)
            packet.payloadBuffer.put(1, (length - headerLength) shl 16)
            packet.setPseudoHeader(64, ints(source), ints(destination))
            packet.payloadBuffer.put(1, ((length - headerLength) shl 16) or packet.checksum(true))

            val parsed = Packet(ByteBuffer.wrap(buffer, 0, length))
            assertEquals(source, parsed.ipHeader.sourceAddress)
            assertEquals(destination, parsed.ipHeader.destinationAddress)
            assertEquals(17, parsed.ipHeader.protocol.toInt())
            assertEquals(length, IpPacketHeader(buffer, 0, length).totalLength)
            assertEquals(53, parsed.udpHeader.sourcePort)
            assertEquals(40000, parsed.udpHeader.destinationPort)
            assertEquals(13, parsed.udpHeader.length)
            if (version == 4) assertEquals(0, checksum(buffer, 0, 20))
            // The UDP checksum over the pseudo header (addresses, protocol, UDP length) and the segment.
            val pseudo = ByteBuffer.allocate(2 * source.address.size + 4 + 13)
                .put(source.address).put(destination.address).putShort(17).putShort(13).put(buffer, headerLength, 13)
            // For IPv4 the block is 8 + 4 + 13 = 25 bytes, so the last byte is padded. The block
            // holds the stored checksum, so a correct one sums to 0.
            assertEquals(0, checksum(pseudo.array(), 0, pseudo.capacity()))
        }
    }

    @Test
    fun writingTheHeadersOfATcpPacketKeepsItsSequenceNumber() {
        val bytes = ByteBuffer.allocate(40).put(bytes(0x45, 0, 0, 40, 0, 0, 0x40, 0, 0x40, 6, 0, 0, 10, 10, 10, 10, 10, 0, 2, 15))
            .putShort(53).putShort(40000.toShort()).putInt(0x12345678).putInt(1).put(0x50).put(0x12).putShort(1024).putInt(0).array()
        val packet = Packet(ByteBuffer.wrap(bytes))
        packet.writeHeaders(0, ByteBuffer.wrap(bytes))
        // Offset 24 is the 20-byte IP header plus the two 2-byte ports, which is where 0x12345678
        // was put.
        assertEquals(0x12345678, packet.buffer.getInt(24))
    }

    private fun ints(address: InetAddress) = ByteBuffer.wrap(address.address).asIntBuffer().let { b -> IntArray(b.capacity()) { b.get(it) } }

    @Test
    fun chunkedBodyIsDecodedAcrossChunksAndBadInputFails() {
        fun chunked(text: String) = ChunkedInputStream(GuardedInputStream(ByteArrayInputStream(text.toByteArray())))
        // The second size line ends in a bare LF, and the decoder must accept that too.
        val body = chunked("5\r\nhello\r\n6\n world\r\n0\r\n\r\n")
        assertEquals("hello world", body.readBytes().decodeToString())
        assertEquals(-1, body.read())
        assertThrows(IOException::class.java) { chunked("-5\r\nhello\r\n").read() }
        // The hex size a asks for 10 bytes, but only 5 follow.
        assertThrows(EOFException::class.java) { chunked("a\r\nhello").read() }
    }
}
