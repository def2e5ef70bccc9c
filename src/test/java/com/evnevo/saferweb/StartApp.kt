package com.evnevo.saferweb

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * The start command (README, "Start"): `mvn test -Dtest=StartApp`. Not a test: surefire's patterns
 * leave it out of `mvn test`. It starts stubs/server, points the app's settings at it, launches
 * MainActivity with App under Robolectric as a device would, lets the start-up run and prints what the
 * screen shows (its visible texts) at the splash and after the start-up routing, with a PNG of the
 * window in target/start/. With -Dstart.server=down the server is not started (the app's failure
 * path).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartApp {

    @Test
    fun start() {
        val serverUp = System.getProperty("start.server") != "down"
        val server = StubServer.start(0)
        val httpsPort = server.startHttps(0)
        StubServer.trustStub()
        if (!serverUp) server.stop()
        val settings = mapOf(
            "saferweb.udUrl" to server.url(),
            "saferweb.dnsUrl" to server.url(),
            "saferweb.configUrl" to server.url() + "/config/",
            "saferweb.eventsUrl" to server.url() + "/events/",
            "saferweb.analyticsEndpoint" to server.url() + "/analytics",
            "saferweb.analyticsKey" to "local-key",
            "saferweb.storeUrl" to server.url() + "/store",
            "saferweb.doh.google.address" to "127.0.0.1",
            "saferweb.dohUrl.google" to "https://localhost:$httpsPort/dns-query",
        )
        settings.forEach { (name, value) -> System.setProperty(name, value) }
        println("stubs/server " + if (serverUp) "on ${server.url()} (DoH on https://localhost:$httpsPort)" else "down")
        settings.forEach { (name, value) -> println("  -D$name=$value") }
        online()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            show(activity, "splash")
            idle { destination(activity) != "splashFragment" || texts(activity.window.decorView).isNotEmpty() }
            show(activity, "after start-up")
        } finally {
            server.stop()
        }
    }

    /** Robolectric's network has no internet capability until it is given one, as on a device online. */
    private fun online() {
        val manager = ApplicationProvider.getApplicationContext<App>().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** Runs the main looper while the app's background work goes on, until done() or 20 s. */
    private fun idle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        } while (!done() && System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun destination(activity: MainActivity): String {
        val host = activity.supportFragmentManager.findFragmentById(activity.binding.navHostFragment.id) as NavHostFragment
        val id = host.navController.currentDestination?.id ?: return "none"
        return activity.resources.getResourceEntryName(id)
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(activity: MainActivity, moment: String) {
        val root = activity.window.decorView
        println("== $moment: screen ${destination(activity)}")
        texts(root).forEach { println("  | $it") }
        val png = File("target/start/${moment.replace(' ', '-')}.png")
        try {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            png.parentFile.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  window: $png")
        } catch (e: Throwable) {
            println("  (no picture of the window: $e)")
        }
    }
}
