package com.evnevo.saferweb.vpn

import app.packet.IpPacketHeader
import blocking.BlockDomainManager
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import util.checksum
import java.io.File
import java.io.FileOutputStream
import java.io.UncheckedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.security.KeyStore
import java.util.Collections
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.TrustManagerFactory

/**
 * The DNS path from a query packet read from the tun to the packet written back: blocked names are
 * answered locally, others go to a DNS-over-HTTPS server on loopback (TLS, self-signed certificate
 * that the test trusts).
 */
@RunWith(RobolectricTestRunner::class)
// Conscrypt's provider cannot set up the JDK's TLS (binary curves); the JDK's own is used.
@ConscryptMode(ConscryptMode.Mode.OFF)
class DnsPacketPathTest {
    /**
     * Addresses are kept as single ints so they compare directly with the reply's header words 3
     * and 4 in answer().
     */
    private val asker = intArrayOf(0x0A00020F) // 10.0.2.15, the tun address
    private val server = intArrayOf(0x0A0A0A0A) // 10.10.10.10, the DNS server inside the tunnel
    /**
     * Holds one name only; the subdomain blocking seen in the tests comes from the resolver, not
     * from extra entries.
     */
    private val blocked = object : BlockDomainManager {
        override val blockedDomains = hashSetOf<Any>("ads.example.com")
    }
    /**
     * Synchronized because the server's handler adds to these on a server thread while the test
     * thread reads them.
     */
    private val paths = Collections.synchronizedList(mutableListOf<String>())
    private val clientPorts = Collections.synchronizedSet(mutableSetOf<Int>())
    private lateinit var doh: HttpsServer
    private lateinit var defaultContext: SSLContext

    @Before
    fun startDohServer() {
        // A unique directory per run keeps runs from sharing a keystore; it is deleted once both
        // stores are loaded into memory.
        val dir = File(System.getProperty("java.io.tmpdir"), "doh-test-${System.nanoTime()}").apply { mkdirs() }
        val keys = File(dir, "keys.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "doh", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "2", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
            "-storetype", "PKCS12", "-keystore", keys.path, "-storepass", "secret").redirectErrorStream(true).start()
        // The tool's output becomes the failure message, so a keytool error is shown and not only
        // a non-zero exit code. Reading the output before waitFor also keeps a full pipe from
        // stalling the process.
        assertEquals(process.inputStream.bufferedReader().readText(), 0, process.waitFor())
        val keyStore = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, "secret".toCharArray()) } }
        // load(null) makes an empty store. Only the certificate, not the private key, is copied in
        // for the client to trust.
        val trusted = KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("doh", keyStore.getCertificate("doh")) }
        dir.deleteRecursively()

        // SunJSSE is named explicitly, so neither context comes from another installed provider.
        val serverContext = SSLContext.getInstance("TLS", "SunJSSE")
        serverContext.init(KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, "secret".toCharArray()) }.keyManagers, null, null)
        val clientContext = SSLContext.getInstance("TLS", "SunJSSE")
        clientContext.init(null, TrustManagerFactory.getInstance("PKIX").apply { init(trusted) }.trustManagers, null)
        // The previous default is saved for @After. Until then, any code using
        // SSLContext.getDefault() trusts only the test certificate.
        defaultContext = SSLContext.getDefault()
        SSLContext.setDefault(clientContext)

        // Port 0 takes a free port, read back later through doh.address; backlog 0 leaves the
        // system default.
        doh = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        doh.httpsConfigurator = HttpsConfigurator(serverContext)
        // Each request records its path and client port, then the handler answers the posted query
        // itself with the same id, QR set and the question copied back.
        doh.createContext("/") { exchange ->
            paths += exchange.requestURI.path
            clientPorts += exchange.remoteAddress.port
            val query = Message(exchange.requestBody.readBytes())
            val question = query.question
            val answer = Message(query.header.id).apply {
                header.setFlag(Flags.QR.toInt())
                addRecord(question, Section.QUESTION)
                // 100 addresses for "many." make an answer larger than the 1024-byte buffer.
                val count = if (question.name.toString().startsWith("many.")) 100 else 1
                if (question.type == Type.A) for (i in 1..count) {
                    addRecord(ARecord(question.name, DClass.IN, 60, InetAddress.getByAddress(byteArrayOf(10, 0, (i shr 8).toByte(), i.toByte()))), Section.ANSWER)
                }
            }.toWire()
            exchange.responseHeaders.add("Content-Type", "application/dns-message")
            // Length 0 makes the server send the body chunked.
            exchange.sendResponseHeaders(200, if (question.name.toString().startsWith("chunked.")) 0L else answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        doh.start()
        System.setProperty("saferweb.doh.google.address", "127.0.0.1")
        System.setProperty("saferweb.dohUrl.google", "https://localhost:${doh.address.port}/dns-query")
        System.setProperty("saferweb.doh.nextdns.address", "127.0.0.1")
        System.setProperty("saferweb.dohUrl.nextdns", "https://localhost:${doh.address.port}/nextdns/")
    }

    @After
    fun stopDohServer() {
        // stop(0) closes the server at once without waiting for exchanges to finish.
        doh.stop(0)
        SSLContext.setDefault(defaultContext)
        listOf("saferweb.doh.google.address", "saferweb.dohUrl.google", "saferweb.doh.nextdns.address", "saferweb.dohUrl.nextdns")
            .forEach { System.clearProperty(it) }
    }

    @Test
    fun blockedNameAndItsSubdomainsAreAnsweredNxdomainToTheAsker() {
        // The second name is a subdomain asked for AAAA, so blocking must cover child names and a
        // type other than A.
        for ((name, type) in listOf("ads.example.com" to Type.A, "track.ads.example.com" to Type.AAAA)) {
            val reply = answer(BlockingDnsResolver(blocked), query(name, type, id = 7))
            assertEquals(Rcode.NXDOMAIN, reply.message.rcode)
            assertTrue(reply.message.header.getFlag(Flags.QR.toInt()))
            assertEquals(7, reply.message.header.id)
            // toString(true) drops the trailing dot, so the plain name compares equal.
            assertEquals(name, reply.message.question.name.toString(true))
        }
        // No request reached the upstream, because both names were answered locally.
        assertEquals(emptyList<String>(), paths)
    }

    @Test
    fun otherQueriesAreForwardedOverDohAndTheAnswerWrittenBack() {
        // A plain name, a chunked answer, an answer over the read buffer's size, a blocked name
        // with a type that is not answered locally, and the config id's own upstream.
        val plain = answer(BlockingDnsResolver(blocked), query("www.example.org", Type.A, id = 21))
        assertEquals(Rcode.NOERROR, plain.message.rcode)
        assertEquals(21, plain.message.header.id)
        assertEquals("10.0.0.1", (plain.message.getSection(Section.ANSWER)[0] as ARecord).address.hostAddress)

        val chunked = answer(BlockingDnsResolver(blocked), query("chunked.example.org", Type.A, id = 22))
        assertEquals(1, chunked.message.getSection(Section.ANSWER).size)

        val many = answer(BlockingDnsResolver(blocked), query("many.example.org", Type.A, id = 23))
        assertEquals(100, many.message.getSection(Section.ANSWER).size)
        // length is the whole written packet, including the 28 header bytes.
        assertTrue(many.length > 1024)

        // TXT for a blocked name is forwarded, so the upstream's empty NOERROR comes back instead
        // of NXDOMAIN.
        val text = answer(BlockingDnsResolver(blocked), query("ads.example.com", Type.TXT, id = 24))
        assertEquals(Rcode.NOERROR, text.message.rcode)

        answer(NextDnsResolver("abc123"), query("www.example.org", Type.A, id = 25))
        // The four BlockingDnsResolver queries use the fixed /dns-query path; NextDnsResolver puts
        // its id after the configured prefix.
        assertEquals(listOf("/dns-query", "/dns-query", "/dns-query", "/dns-query", "/nextdns/abc123"), paths)
        // Both upstreams name the same address and port here, so one pooled connection served all.
        assertEquals(1, clientPorts.size)
    }

    @Test
    fun anUpstreamIsUsedOnlyUnderAHostItsCertificateNames() {
        // The certificate names localhost and 127.0.0.1, not this host.
        System.setProperty("saferweb.dohUrl.google", "https://doh.example.net:${doh.address.port}/dns-query")
        // The name check fails during the handshake. The resolver throws it as an
        // UncheckedIOException with the SSLHandshakeException as its cause, and nothing reaches
        // the handler.
        val refused = assertThrows(UncheckedIOException::class.java) { answer(BlockingDnsResolver(blocked), query("www.example.org", Type.A, id = 31)) }
        assertTrue(refused.cause is SSLHandshakeException)
        assertEquals(emptyList<String>(), paths)
    }

    @Test
    fun theStreamsAPooledConnectionHandedOutBeforeItsReuseNeitherSendNorTakeBytes() {
        answer(BlockingDnsResolver(blocked), query("www.example.org", Type.A, id = 41))
        // The query's connection, back from the pool, and the streams it handed out for that query.
        val connection = PooledSslConnection.acquire(InetSocketAddress("127.0.0.1", doh.address.port), 15_000, Proxy.NO_PROXY)
        val staleIn = connection.inputGuard
        val staleOut = connection.outputGuard
        // Writing through the old output guard must throw and send nothing, so it cannot add bytes
        // ahead of the request written below.
        assertThrows(IllegalStateException::class.java) { staleOut.write("GET / HTTP/1.1\r\n\r\n".toByteArray()) }
        val body = Message.newQuery(Record.newRecord(Name.fromString("www.example.org."), Type.A, DClass.IN)).toWire()
        // A fresh stream from the same connection still carries a complete request, which shows
        // the connection itself stayed usable.
        connection.getOutputStream().apply {
            write("POST /dns-query HTTP/1.1\r\nHost: localhost\r\nContent-Length: ${body.size}\r\n\r\n".toByteArray())
            write(body)
            flush()
        }
        // Reading through the old input guard throws too, so the response is left intact for the
        // new reader's status line.
        assertThrows(IllegalStateException::class.java) { staleIn.read() }
        assertEquals("HTTP/1.1 200 OK", connection.getInputStream().bufferedReader().readLine())
        connection.release(false)
    }

    /**
     * length is the raw packet size, kept for the check on the size of large answers.
     */
    private class Reply(val message: Message, val length: Int)

    /** An IPv4/UDP DNS query from the asker's port 40000 to port 53, in a buffer as the tun reader fills it. */
    private fun query(name: String, type: Int, id: Int): IpPacketHeader {
        /**
         * The DNS message goes at offset 28, leaving room for the 20-byte IPv4 header and the
         * 8-byte UDP header, in a buffer of the size the endpoint reads into.
         */
        val dns = Message.newQuery(Record.newRecord(Name.fromString("$name."), type, DClass.IN)).apply { header.id = id }.toWire()
        val length = 28 + dns.size
        val buffer = ByteArray(DnsEndpoint.bufferSize)
        System.arraycopy(dns, 0, buffer, 28, dns.size)
        val packet = IpPacketHeader.create(0, buffer, length, 4)
        /**
         * The first UDP word holds source port 40000 in its high 16 bits and destination port 53
         * in its low 16 bits.
         */
        packet.payloadBuffer.put(0, (40000 shl 16) or 53)
        /**
         * The second word holds the UDP length in its high half and a zero checksum, which must
         * stay zero while the checksum is computed. A 33-byte query gives a length of 61 and a UDP
         * length of 41.
         */
        packet.payloadBuffer.put(1, (length - 20) shl 16)
        /**
         * Sets the addresses before the checksum below, which covers them through the UDP
         * pseudo-header.
         */
        packet.setPseudoHeader(64, asker, server)
        /**
         * Rewrites the word with the computed checksum in its low 16 bits.
         */
        packet.payloadBuffer.put(1, ((length - 20) shl 16) or packet.checksum(true))
        /**
         * The resolver receives a new IpPacketHeader over the finished bytes, as it would for a
         * freshly read packet.
         */
        return IpPacketHeader(buffer, 0, length)
    }

    /** Runs the resolver on the packet, reads the one packet it writes, and checks it goes back to the asker. */
    private fun answer(resolver: DnsResolver, query: IpPacketHeader): Reply {
        // A temporary file receives what the resolver writes to its output stream, so the bytes
        // can be read back and parsed.
        val file = File.createTempFile("tun", ".out")
        try {
            FileOutputStream(file).use { resolver.resolve(query, it) }
            val bytes = file.readBytes()
            val reply = IpPacketHeader(bytes, 0, bytes.size)
            assertEquals(4, reply.version)
            // A totalLength equal to the file size means the resolver wrote exactly one packet and
            // nothing else.
            assertEquals(bytes.size, reply.totalLength)
            // util.checksum over a header whose checksum field is correct comes to 0.
            assertEquals("IP header checksum", 0, checksum(bytes, 0, 20))
            // The protocol is bits 16 to 23 of the third header word; 17 is UDP.
            assertEquals(17, reply.words.get(2) shr 16 and 0xFF)
            // Words 3 and 4 are source and destination: the server answers the asker.
            assertArrayEquals(intArrayOf(server[0], asker[0]), intArrayOf(reply.words.get(3), reply.words.get(4)))
            // Ports are reversed: source 53, destination 40000.
            assertEquals((53 shl 16) or 40000, reply.payloadBuffer.get(0))
            // The UDP length sits in the high half: the whole packet minus the 20-byte IP header.
            assertEquals(bytes.size - 20, reply.payloadBuffer.get(1) ushr 16)
            // A zero UDP checksum means none over IPv4 (RFC 768); any other must verify.
            assertTrue("UDP checksum", reply.payloadBuffer.get(1) and 0xFFFF == 0 || reply.checksum(false) == 0)
            return Reply(Message(bytes.copyOfRange(28, bytes.size)), bytes.size)
        } finally {
            // The file is deleted even when an assertion fails.
            file.delete()
        }
    }
}
