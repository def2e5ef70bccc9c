/*
 * Drives DNSFilterService under Robolectric the way the app starts it. command() calls
 * startForegroundServiceOnMainThread, idles the main looper, takes the started-service intent and
 * delivers it to a service controller; a later command reuses that controller, so start and stop
 * reach the same instance. The first test turns protection on for a paid user and waits for the
 * block lists. It then writes hand-built IPv4/UDP DNS queries into the tunnel's peer socket and
 * reads the replies; ask(), sum() and putChecksum() build and check those packets. Each test
 * starts from a stopped service with consent given, and the boot test inspects the alarm that
 * BOOT_COMPLETED schedules with and without consent.
 */
package com.evnevo.saferweb.vpn

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.managers.UserStateManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowVpnService
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import stubtun.ShadowVpnBuilder
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.nio.ByteBuffer

/**
 * The DNS filter service as the app starts it, with the tun stand-in (stubs/tun) and stubs/server as
 * the block-list server and the DNS-over-HTTPS upstream; and its restart after boot.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowVpnBuilder::class])
class DnsFilterServiceTest {
    @get:Rule val standIn = StandInApp(StandInApp.ACCOUNT + StandInApp.DOH, online = false, auth = true)
    private val app = standIn.app

    @Before
    fun start() {
        // isRunning belongs to the class, not to a service instance, so a value left by an earlier
        // test would otherwise leak into the assertions here.
        DNSFilterService.isRunning = false
        // VPN consent given (Robolectric's VpnService.prepare asks for it by default)
        ShadowVpnService.setPrepareResult(null)
    }

    /** The command as the app sends it (startForegroundServiceOnMainThread), given to the service. */
    private fun command(service: ServiceController<DNSFilterService>?, action: String): ServiceController<DNSFilterService> {
        // The app's own entry point is used instead of a hand-made intent, so the service receives
        // the action and target the app sends.
        DNSFilterService.startForegroundServiceOnMainThread(app, action)
        // Idles the main looper so any work that call queued there has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedService
        // Checks that the intent targets DNSFilterService, so a misrouted start fails at this
        // point.
        assertEquals(DNSFilterService::class.java.name, intent.component!!.className)
        // With service null, a new controller is built and created first; otherwise the existing
        // instance gets the command. startCommand(0, 1) passes flags 0 and start id 1.
        return (service ?: Robolectric.buildService(DNSFilterService::class.java).create()).withIntent(intent).startCommand(0, 1)
    }

    /** The receiver the running filter registers (the manifest's own is registered too). */
    private fun bootReceiverRegistered() = BootCompleteReceiver.receiver.let { receiver ->
        receiver != null && shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver }
    }

    @Test
    fun withProtectionOnTheFilterRunsInTheForegroundAndAnswersFromTheTunnelUntilItIsStopped() {
        runBlocking { standIn.store().setProtectionEnabled(true) }
        standIn.saveUser(paid = true)
        runBlocking { GlobalContext.get().get<UserStateManager>().calculateUserStateSync() }
        // The same set is read again on each poll below, so entries added after this line are
        // seen.
        val blocked = GlobalContext.get().get<VpnDependencies>().blockDomainManager.blockedDomains
        // Polls until both test names are in the set, so the queries below meet loaded lists and
        // do not race the download.
        standIn.runUntil("the block lists are loaded") { blocked.contains("ads.example.com") && blocked.contains("malware.example.org") }

        val controller = command(null, "com.evnevo.saferweb.start")
        val service = shadowOf(controller.get())
        assertTrue(DNSFilterService.isRunning)
        // Foreground notification id 1; the stop below must remove it, leaving the notification
        // manager empty.
        assertEquals(1, service.lastForegroundNotificationId)
        assertTrue(bootReceiverRegistered())

        // peer() is the other end of the tunnel. The 20-second receive timeout makes a missing
        // reply throw SocketTimeoutException, so the test fails instead of hanging.
        val tun = ShadowVpnBuilder.peer()!!.apply { soTimeout = 20_000 }
        // cdn.ads.example.com is not itself in the list, so its NXDOMAIN shows that subdomains of
        // a blocked name are blocked too. Each distinct id checks that the reply echoes the query
        // it answers.
        for ((name, id) in listOf("ads.example.com" to 1, "cdn.ads.example.com" to 2, "malware.example.org" to 3)) {
            val answer = ask(tun, name, id)
            assertEquals(name, Rcode.NXDOMAIN, answer.rcode)
            assertEquals(id, answer.header.id)
        }
        // A name outside the lists is forwarded upstream and must come back NOERROR with exactly
        // one A record.
        val forwarded = ask(tun, "www.example.com", 4)
        assertEquals(Rcode.NOERROR, forwarded.rcode)
        assertEquals("192.0.2.10", (forwarded.getSection(Section.ANSWER).single() as ARecord).address.hostAddress)

        // Stop goes to the same controller. Afterwards the service must have left the foreground,
        // stopped itself, cleared its notification and unregistered the boot receiver.
        command(controller, "com.evnevo.saferweb.stop")
        assertFalse(DNSFilterService.isRunning)
        assertTrue(service.isForegroundStopped)
        assertTrue(service.isStoppedBySelf)
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
        assertFalse(bootReceiverRegistered())
    }

    @Test
    fun aStartCommandAfterProtectionIsSwitchedOffShutsTheRunningFilterDown() {
        runBlocking { standIn.store().setProtectionEnabled(true) }
        val controller = command(null, "com.evnevo.saferweb.start")
        assertTrue(DNSFilterService.isRunning)

        // The setting changes while the filter is still running. The following start command,
        // delivered to the same instance, must read it and shut down.
        runBlocking { standIn.store().setProtectionEnabled(false) }
        command(controller, "com.evnevo.saferweb.start")
        assertFalse(DNSFilterService.isRunning)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertFalse(bootReceiverRegistered())
    }

    @Test
    fun afterBootAnAlarmStartsTheFilterOnlyWhenConsentWasGiven() {
        // WorkManager's own receivers take the boot broadcast too
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // A non-null prepare result means VpnService.prepare still asks for the user's consent;
        // the boot broadcast must then schedule no alarm.
        ShadowVpnService.setPrepareResult(Intent())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(alarms.nextScheduledAlarm)

        // With consent given, the same broadcast must schedule an alarm.
        ShadowVpnService.setPrepareResult(null)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = checkNotNull(alarms.nextScheduledAlarm)
        // The alarm wakes the device at wall-clock time and fires a foreground-service
        // PendingIntent that carries the start action for DNSFilterService.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        val start = shadowOf(alarm.operation)
        assertTrue(start.isForegroundService)
        assertEquals("com.evnevo.saferweb.start", start.savedIntent.action)
        assertEquals(DNSFilterService::class.java.name, start.savedIntent.component!!.className)
        // Closes the work database that initializeTestWorkManager opened.
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    /** Sends an IPv4/UDP DNS query for [name] from 10.0.2.15:40000 to the tunnel's server 10.10.10.10:53; returns the answer. */
    private fun ask(tun: DatagramSocket, name: String, id: Int): Message {
        // The DNS id is also used as the IPv4 identification below, so each query packet differs.
        val dns = Message.newQuery(Record.newRecord(Name.fromString("$name."), Type.A, DClass.IN)).apply { header.id = id }.toWire()
        val asker = byteArrayOf(10, 0, 2, 15)
        val server = byteArrayOf(10, 10, 10, 10)
        // The IPv4 header comes first. 0x45 is version 4 with a five-word (20-byte) header; then
        // come total length, identification, 0x4000 (don't fragment), TTL 64, protocol 17 (UDP), a
        // zero checksum filled in below, source and destination. The UDP header follows: ports
        // 40000 and 53, length 8 plus the DNS message, and a zero checksum. For a 33-byte query
        // the total length is 61 and the UDP length is 41.
        val packet = ByteBuffer.allocate(28 + dns.size)
            .put(0x45).put(0).putShort((28 + dns.size).toShort()).putShort(id.toShort()).putShort(0x4000).put(64).put(17)
            .putShort(0).put(asker).put(server)
            .putShort(40000.toShort()).putShort(53).putShort((8 + dns.size).toShort()).putShort(0).put(dns).array()
        // The IP header checksum covers the 20 header bytes and is computed while its own field is
        // still zero.
        packet.putChecksum(10, sum(packet, 0, 20))
        // The UDP checksum covers the 12-byte pseudo-header (source, destination, zero, protocol
        // 17, and the UDP length copied from bytes 24 and 25). It is summed with the UDP header
        // and data from byte 20, again while the checksum field is still zero.
        packet.putChecksum(26, sum(asker + server + byteArrayOf(0, 17) + packet.copyOfRange(24, 26), 0, 12) + sum(packet, 20, packet.size - 20))
        tun.send(DatagramPacket(packet, packet.size))

        val buffer = ByteArray(4096)
        // Blocks until a packet arrives, or until the caller's 20-second timeout throws.
        val reply = DatagramPacket(buffer, buffer.size).also { tun.receive(it) }
        val bytes = buffer.copyOf(reply.length)
        // The reply must be IPv4 with a 20-byte header and must carry UDP (protocol byte 17).
        assertEquals(0x45, bytes[0].toInt())
        assertEquals(17, bytes[9].toInt())
        // Addresses are swapped: the reply goes from the tunnel's server back to the asker.
        assertEquals(server.toList() + asker.toList(), bytes.copyOfRange(12, 20).toList())
        // Ports are swapped: source 0x0035 is 53 and destination 0x9C40 is 40000.
        assertEquals(listOf<Byte>(0, 53, 0x9C.toByte(), 0x40), bytes.copyOfRange(20, 24).toList())
        // The DNS message starts after the 20-byte IP header and the 8-byte UDP header.
        return Message(bytes.copyOfRange(28, bytes.size))
    }

    /** The one's-complement sum of 16-bit words (RFC 1071), not yet complemented. */
    private fun sum(bytes: ByteArray, from: Int, length: Int): Int {
        var sum = 0
        for (i in from until from + length step 2) {
            // Each pair of bytes forms a big-endian 16-bit word, and an odd final byte is padded
            // with a zero low byte: for 12 34 56 the sum is 0x1234 + 0x5600 = 0x6834. Carries stay
            // in the Int until putChecksum folds them.
            sum += (bytes[i].toInt() and 0xFF shl 8) + if (i + 1 < from + length) bytes[i + 1].toInt() and 0xFF else 0
        }
        return sum
    }

    private fun ByteArray.putChecksum(at: Int, sum: Int) {
        var folded = sum
        // Folds carries back into the low 16 bits until none remain; for example, 0x12345 becomes
        // 0x2345 + 0x1 = 0x2346.
        while (folded > 0xFFFF) folded = (folded and 0xFFFF) + (folded ushr 16)
        // The one's complement of 0x2346 is 0xDCB9, which is stored high byte first as network
        // byte order requires.
        val checksum = folded.inv() and 0xFFFF
        this[at] = (checksum shr 8).toByte()
        this[at + 1] = checksum.toByte()
    }
}
