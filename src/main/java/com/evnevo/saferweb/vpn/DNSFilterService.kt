/*
 * A VPN service that routes traffic for its virtual DNS server addresses into a tun interface and
 * hands that interface to a TunPacketReader running on its own thread. Every start command other
 * than stop reads the stored protection flag. If protection is on, the service goes foreground,
 * builds configureIntent, closes any earlier tunnel, establishes the VPN, starts the reader and
 * registers a BootCompleteReceiver. A stop action, or protection being off, shuts the tunnel down
 * and unregisters that receiver. The companion's isRunning flag decides whether shutdown does any
 * work.
 */
package com.evnevo.saferweb.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.core.app.ServiceCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.remote.EventRepository
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.vpn.DnsFilterServiceCompanion.isIpVersion

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.StringTokenizer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.koin.android.ext.android.inject

import crypto.CipherKeys

class DNSFilterService : VpnService() {

    /**
     * Injected lazily through Koin; onStartCommand casts it to DataPreferenceStorage, so another
     * binding would throw there.
     */
    private val localRepository by inject<StoreMarker>()

    private val eventRepository by inject<EventRepository>()
    val dependencies by inject<VpnDependencies>()

    private var vpnInterface: ParcelFileDescriptor? = null
    /**
     * Set in onStartCommand before establishVpn, which dereferences it with !!.
     */
    private var configureIntent: PendingIntent? = null

    /**
     * Holds the active reader; both shutdown and a repeated start close its streams and descriptor
     * and interrupt its thread.
     */
    private var tunnel: TunPacketReader? = null
    /**
     * Built on the first startForeground call; it also creates a minimum-importance channel "565",
     * so later starts reuse the same notification object.
     */
    private val foregroundNotification by lazy<Notification> {
        val channelId = "565"
        val title = getString(R.string.product_name)
        // The tap action opens MainActivity with its parent back stack; on S and later the pending
        // intent must be marked immutable.
        val pi = TaskStackBuilder.create(this).run {
            addNextIntentWithParentStack(Intent(this@DNSFilterService, MainActivity::class.java))
            getPendingIntent(
                0,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val builder = Notification.Builder(
            this,
            channelId
        )
            .setContentTitle(title)
            .setContentText(getText(R.string.notification_description))
            .setSmallIcon(R.drawable.placeholder)
            .setContentIntent(configureIntent)
            .setContentIntent(pi)
        val name = getString(R.string.notification_description)
        val importance = NotificationManager.IMPORTANCE_MIN
        val channel = NotificationChannel(channelId, name, importance)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        builder.setChannelId(channelId).build()
    }
    /**
     * Records that the tunnel descriptor was put in blocking mode, so reads wait for packets.
     */
    @JvmField var blocking = false
    private var mtu = 3000

    /**
     * Returns null when builder.establish cannot create the interface, for example when VPN
     * consent is missing or has been revoked; it throws if configureIntent is still null.
     */
    fun establishVpn(): ParcelFileDescriptor? {
        mtu = 3000
        val builder = Builder()
        builder.apply {
            setSession("saferWebDNSFilter")

            // Each IP family gets one host route to its virtual DNS server (/32 or /128), so only
            // traffic sent to that server enters the tunnel and other traffic goes through the
            // normal network.
            if (isIpVersion(4)) {
                addAddress("10.0.2.15", 24).addDnsServer("10.10.10.10").addRoute("10.10.10.10", 32)
            }
            if (isIpVersion(6)) {
                addAddress("fdc8:1095:91e1:aaaa:aaaa:aaaa:aaaa:aaa2", 48).addDnsServer("fdc8:1095:91e1:aaaa:aaaa:aaaa:aaaa:aaa1")
                    .addRoute("fdc8:1095:91e1:aaaa:aaaa:aaaa:aaaa:aaa1", 128)
            }

            val allowed: StringTokenizer = StringTokenizer("", ";")
            for (i in 0..allowed.countTokens() - 1) {
                // Each non-blank, trimmed token is resolved; a matching address family adds a host
                // route, and a name that cannot be resolved is printed and skipped.
                val app = allowed.nextToken().trim { it <= ' ' }
                if (app != "") {
                    try {
                        val address = InetAddress.getByName(app)
                        if (address is Inet4Address && isIpVersion(4)) {
                            builder.addRoute(InetAddress.getByName(app), 32)
                        } else if (address is Inet6Address && isIpVersion(6)) {
                            builder.addRoute(InetAddress.getByName(app), 128)
                        }
                    } catch (ex: UnknownHostException) {
                        ex.printStackTrace()
                    }
                }
            }

            setBlocking(true)
            blocking = true

            setMtu(mtu)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setMetered(false)
            }

            setConfigureIntent(configureIntent!!)
        }

        return builder.establish()
    }

    /**
     * Acts only while isRunning; each close error is printed, and the outer catch discards any
     * other failure.
     */
    fun shutdown() {
        Log.d(TAG, "Shutdown DNSFilterService isRunning=$isRunning")
        if (isRunning) {
            try {
                tunnel?.apply {
                    // The reader is marked stopped before its streams close and its thread is
                    // interrupted.
                    stopped = true
                    try {
                        output.close()
                        input.close()
                        descriptor.close()
                        readerThread?.interrupt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // DETACH leaves the notification on screen after the service leaves the foreground
                // state.
                stopForeground(STOP_FOREGROUND_DETACH)
                stopSelf()

                tunnel = null
                isRunning = false
            } catch (exp: Exception) {
            }
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Start command.
        if (intent.action?.contains("com.evnevo.saferweb.stop") != true) {
            // runBlocking holds the calling thread, here the main thread, until the stored flag is
            // read.
            val protectionEnabled =
                runBlocking {
                    (localRepository as DataPreferenceStorage).isProtectionEnabled()
                }
            if (protectionEnabled) {
                Log.w(TAG, "Protection is enabled start foreground")
                // On Android 14 and later a foreground service type has to be given, and
                // system-exempted is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ServiceCompat.startForeground(
                        this,
                        1,
                        foregroundNotification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED
                    )
                } else {
                    startForeground(1, foregroundNotification)
                }

                // Command to start the protection.
                Log.d(TAG, "Start system VPN service with isRunning=$isRunning")
                // Set before the VPN is established, so it stays true even when establishing
                // fails, and a later stop still runs shutdown.
                isRunning = true

                try {
                    // Used by establishVpn as the VPN's configure intent, so it has to exist
                    // before that call.
                    configureIntent = PendingIntent.getActivity(
                        this,
                        0,
                        Intent(this, MainActivity::class.java),
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    // A second start closes the running tunnel before it makes a new one.
                    tunnel?.apply { stopped = true; output.close(); input.close(); descriptor.close(); readerThread?.interrupt() }
                    vpnInterface = establishVpn()
                    if (vpnInterface != null) {
                        Log.w(TAG, "System VPN is initialazed")
                        tunnel = TunPacketReader(this, vpnInterface!!)
                        // The reader blocks on the descriptor, so it runs on its own thread
                        // instead of the main thread.
                        Thread(tunnel).start()
                    } else {
                        Log.w(TAG, "VPN interface is missing")
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e(TAG, "Error start system VPN", ex)
                }
                // The receiver of an earlier start is let go (if it is still registered) before a new one is.
                BootCompleteReceiver.receiver?.let { runCatching { unregisterReceiver(it) } }
                BootCompleteReceiver.receiver = BootCompleteReceiver()
                // From Tiramisu, runtime registration needs an explicit export flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(
                        BootCompleteReceiver.receiver,
                        IntentFilter().apply {
                            addAction(Intent.ACTION_BOOT_COMPLETED)
                            addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED)
                        },
                        RECEIVER_EXPORTED
                    )
                } else {
                    registerReceiver(
                        BootCompleteReceiver.receiver,
                        IntentFilter().apply {
                            addAction(Intent.ACTION_BOOT_COMPLETED)
                            addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED)
                        }
                    )
                }
                // The system does not recreate the service after killing it; the boot receiver and
                // alarm start it again.
                return START_NOT_STICKY
            } else {
                Log.w(TAG, "Protection is not enabled in the preferences")
            }
        }

        // Reached by the stop action or when protection is turned off in the preferences.
        shutdown()
        // Cleared after unregistering so that the next start registers a fresh receiver.
        BootCompleteReceiver.receiver?.apply {
            unregisterReceiver(this)
            BootCompleteReceiver.receiver = null
        }
        CipherKeys.onFilterStopped(
            this
        )
        return START_NOT_STICKY
    }

    companion object {
        private const val TAG = "DNSFilterService"

        /**
         * A static flag shared by every start and stop, read by shutdown.
         */
        @JvmField var isRunning = false

        /**
         * Starts this service as a foreground service with the given [action],
         * dispatched on the main thread.
         */
        fun startForegroundServiceOnMainThread(context: Context, action: String) {
            // The launch returns at once, so the service starts after this call has returned.
            CoroutineScope(Dispatchers.Main).launch {
                val startIntent = Intent(context, DNSFilterService::class.java)
                startIntent.action = action
                ContextCompat.startForegroundService(context, startIntent)
            }
        }
    }
}
