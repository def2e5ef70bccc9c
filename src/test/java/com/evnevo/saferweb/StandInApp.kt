package com.evnevo.saferweb

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.analytics.PacTracker
import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.ServiceGenerator
import com.evnevo.saferweb.ui.main.MainActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import datareporter.FailedState
import datareporter.ReporterManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.time.Duration
import javax.net.ssl.SSLContext

/**
 * The app of a test (TestApp) on stubs/server, as a JUnit rule. Before each test the analytics
 * reporter's singletons (they hold the test before's Application) are let go, the app's [settings]
 * (system properties; the DoH address starts the server's HTTPS side, trusted as TLS's default) point
 * at the server, Robolectric's network is marked [online] (its default network has no internet
 * capability, so ConnectivityChecker says offline) and, with [auth], ServiceGenerator's one
 * AuthInterceptor (it lives as long as the process) is pointed at this test's store and repository;
 * after it, all is undone. Then the steps the tests take on the app.
 */
class StandInApp(
    private val settings: List<String> = ACCOUNT,
    private val online: Boolean = true,
    private val auth: Boolean = false,
    /** The main looper's clock also runs this long on each turn of [runUntil]. */
    private val clock: Duration? = null,
    private val key: String = "test-key",
) : ExternalResource() {
    val app: Application = ApplicationProvider.getApplicationContext()
    private var started: StubServer? = null
    private var defaultTls: SSLContext? = null

    /** stubs/server on a free loopback port, started on first use; a test may put another in its place. */
    var server: StubServer
        get() = started ?: StubServer.start(0).also { started = it }
        set(value) { started = value }

    public override fun before() {
        ReporterManager.instance = null
        FailedState.instance = null
        settings.forEach { System.setProperty(it, value(it)) }
        if (online) online()
        if (auth) ServiceGenerator.authInterceptorLazy.value.apply { preferenceStorage = store(); authDataRepository = GlobalContext.get().get() }
    }

    public override fun after() {
        FailedState.instance?.close()
        started?.stop()
        defaultTls?.let { SSLContext.setDefault(it) }
        settings.forEach { System.clearProperty(it) }
    }

    private fun value(setting: String): String = when (setting) {
        "saferweb.analyticsEndpoint" -> server.url() + "/analytics"
        "saferweb.analyticsKey" -> key
        "saferweb.configUrl" -> server.url() + "/config/"
        "saferweb.eventsUrl" -> server.url() + "/events/"
        "saferweb.storeUrl" -> server.url() + "/store"
        "saferweb.doh.google.address" -> "127.0.0.1"
        "saferweb.dohUrl.google" -> {
            defaultTls = SSLContext.getDefault()
            val port = server.startHttps(0)
            StubServer.trustStub()
            "https://localhost:$port/dns-query"
        }
        else -> server.url()
    }

    /** Marks Robolectric's network as a device's online (with [internet]) or offline. */
    fun online(internet: Boolean = true) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    fun store() = GlobalContext.get().get<StoreMarker>() as DataPreferenceStorage

    /** A test-only call of the server: [json] posted (a GET without it); its answer. */
    fun admin(path: String, json: String? = null): JsonObject {
        val connection = URL(server.url() + path).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        if (json != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    /**
     * A user of the server ([who]: its email and password, or a device's id) with this plan, signed in
     * here: its token (for an hour) and a user info stored, the terms accepted with [terms]. Returns its ids.
     */
    fun signedIn(who: String = ANN, plan: String = "paid", expired: Boolean = false, terms: Boolean = true) = runBlocking {
        val user = admin("/admin/users", """{$who,"plan":"$plan","expired":$expired}""")
        store().saveAuthToken(admin("/admin/tokens", """{$who,"ttlSeconds":3600}""").get("token").asString)
        store().saveUserInfo(Gson().fromJson("""{"account":{"id":"a1"},"user":{"id":"u1"}}""", UserInfoResponseData::class.java))
        if (terms) store().acceptTermsAndPrivacyPolicy(true)
        user
    }

    /** Stores user info with an active paid plan, or with none ([paid] false). */
    fun saveUser(paid: Boolean) = runBlocking {
        val subscription = if (paid) """{"subscriptionId":"s1","endTime":${System.currentTimeMillis() / 1000 + 3600}}""" else "{}"
        store().saveUserInfo(Gson().fromJson("""{"isEnabled":true,"user":{"id":"u1","email":"ann@example.org"},
            "accountSubscription":$subscription}""", UserInfoResponseData::class.java))
    }

    private var launched: ActivityController<MainActivity>? = null

    /**
     * Starts MainActivity as a device starts the app. The activity this test started before is closed
     * first, as when the app is started again: its views, and any bar they still show, go away.
     */
    fun launch(): MainActivity {
        launched?.takeUnless { it.get().isDestroyed }?.pause()?.stop()?.destroy()
        return Robolectric.buildActivity(MainActivity::class.java).also { launched = it }.setup().get()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the app's background work goes on, until done() (20 s at most); fails with [what] unless null. */
    fun runUntil(what: String? = "not reached in time", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            if (clock == null) idle() else shadowOf(Looper.getMainLooper()).idleFor(clock)
            Thread.sleep(20)
        }
        if (what != null) assertTrue(what, done())
    }

    fun navHost(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

    /** The id of the screen the activity's navigation shows. */
    fun destination(activity: MainActivity) = navHost(activity).navController.currentDestination?.id

    /** The fragment of that screen. */
    fun screen(activity: MainActivity) = navHost(activity).childFragmentManager.primaryNavigationFragment

    /** The texts of the shown TextViews under [view] that [keep] keeps. */
    fun texts(view: View, keep: (TextView) -> Boolean = { true }): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> if (keep(view)) listOf(view.text.toString()) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), keep) }
        else -> emptyList()
    }

    /** The data of each event the analytics reporter has stored so far (its saver's queue run first). */
    fun events(): List<JsonObject> {
        (GlobalContext.get().get<Tracker>() as PacTracker).stream.saver.executor.submit {}.get()
        return FailedState.get(app).oldest("stream_name", 500).map { JsonParser.parseString(it.json).asJsonObject.getAsJsonObject("data") }
    }

    companion object {
        val ANALYTICS = listOf("saferweb.analyticsEndpoint", "saferweb.analyticsKey")
        /** The account and DNS servers and the analytics: the start-up and the account jobs. */
        val ACCOUNT = listOf("saferweb.udUrl", "saferweb.dnsUrl") + ANALYTICS
        /** The DNS filter's DoH upstream. */
        val DOH = listOf("saferweb.doh.google.address", "saferweb.dohUrl.google")
        /** Each server the app reaches, as the start command runs it. */
        val ALL = ACCOUNT + listOf("saferweb.configUrl", "saferweb.eventsUrl", "saferweb.storeUrl") + DOH
        const val ANN = """"email":"ann@example.org","password":"pw""""
    }
}
