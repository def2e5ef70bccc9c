package com.evnevo.saferweb

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.evnevo.saferweb.ui.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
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
    @get:Rule val standIn = StandInApp(StandInApp.ALL, key = "local-key")

    @Test
    fun start() {
        val serverUp = System.getProperty("start.server") != "down"
        if (!serverUp) standIn.server.stop()
        println("stubs/server " + if (serverUp) "on ${standIn.server.url()}" else "down")
        StandInApp.ALL.forEach { println("  -D$it=${System.getProperty(it)}") }
        val activity = standIn.launch()
        standIn.idle()
        show(activity, "splash")
        standIn.runUntil(null) { destination(activity) != "splashFragment" || texts(activity).isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        show(activity, "after start-up")
    }

    private fun destination(activity: MainActivity) = standIn.destination(activity)?.let { activity.resources.getResourceEntryName(it) } ?: "none"

    private fun texts(activity: MainActivity) = standIn.texts(activity.window.decorView) { it.text.isNotBlank() }

    private fun show(activity: MainActivity, moment: String) {
        val root = activity.window.decorView
        println("== $moment: screen ${destination(activity)}")
        texts(activity).forEach { println("  | $it") }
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
