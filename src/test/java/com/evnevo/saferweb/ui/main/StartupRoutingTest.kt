package com.evnevo.saferweb.ui.main

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.TestApp
import com.evnevo.saferweb.analytics.PacTracker
import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import androidx.datastore.preferences.core.edit
import com.evnevo.saferweb.repo.local.PreferenceKeys
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import datareporter.FailedState
import datareporter.ReporterManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

/**
 * The start-up (MainViewModel's tasks and MainActivity's routing on their result) against stubs/server,
 * as a device starts the app. A screen class not in the build yet is shown as an empty fragment; these
 * tests read where the activity's navigation controller went, and the message its Snackbar shows.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartupRoutingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StubServer
    private val settings = listOf("saferweb.udUrl", "saferweb.dnsUrl", "saferweb.analyticsEndpoint", "saferweb.analyticsKey")

    @Before
    fun pointTheAppAtTheStandIn() {
        ReporterManager.instance = null
        FailedState.instance = null
        server = StubServer.start(0)
        listOf(server.url(), server.url(), server.url() + "/analytics", "test-key")
            .forEachIndexed { i, value -> System.setProperty(settings[i], value) }
        online()
    }

    @After
    fun stop() {
        FailedState.instance?.close()
        server.stop()
        settings.forEach { System.clearProperty(it) }
    }

    private fun online(internet: Boolean = true) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    private fun store() = GlobalContext.get().get<StoreMarker>() as DataPreferenceStorage

    private fun admin(path: String, json: String): JsonObject {
        val connection = URL(server.url() + path).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** Starts MainActivity as a device starts the app. */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .navController.currentDestination?.id

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { view.id == com.google.android.material.R.id.snackbar_text }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lets the start-up's network calls and the main looper run until done() (20 s at most). */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("the start-up did not finish", done())
    }

    /** The start-up's result for the stored state and server as they are. */
    private fun routeOf(activity: MainActivity = launch()): Pair<Int?, List<String>> {
        runUntil { destination(activity) != R.id.splashFragment || texts(activity.window.decorView).isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        return destination(activity) to texts(activity.window.decorView)
    }

    /** The names of the events that reached the analytics reporter's store, once there are count. */
    private fun events(count: Int): List<String> {
        val saver = (GlobalContext.get().get<Tracker>() as PacTracker).stream.saver
        fun stored() = FailedState.get(app).oldest("stream_name", 20)
            .map { JsonParser.parseString(it.json).asJsonObject.getAsJsonObject("data").get("event").asString }
        runUntil { saver.executor.submit {}.get(); stored().size >= count }
        return stored()
    }

    @Test
    fun aNewUsersFirstStartGoesFromTheSplashToTheWelcomeScreen() = runBlocking {
        val activity = launch()
        assertEquals(R.id.splashFragment, destination(activity))
        // the splash asks for no toolbar
        assertEquals(View.GONE, activity.binding.textSignUpTitle.visibility)

        assertEquals(R.id.welcomeFragment, routeOf(activity).first)
        // registered as a new device: the tokens and the user info of its trial are stored
        assertTrue(store().getAuthToken()!!.isNotEmpty())
        assertEquals("Trial", store().getDataFlow().first()?.accountSubscription?.planName)
        assertEquals(TestApp.DEVICE_ANDROID_ID, store().getDeviceId())
        // the Firebase installation id, made on this device, is kept beside it
        runUntil { runBlocking { store().dataStore.data.first()[PreferenceKeys.firebaseIdKey] } != null }
        assertEquals(22, store().dataStore.data.first()[PreferenceKeys.firebaseIdKey]!!.length)
        // the start-up's first_open, and the splash's and the welcome's impressions
        assertEquals(listOf("first_open", "impression", "impression"), events(3).sorted())
    }

    @Test
    fun withTheServerDownTheFailureIsShownOnTheSplash() {
        server.stop()
        val (screen, texts) = routeOf()
        assertEquals(R.id.splashFragment, screen)
        assertEquals(listOf(app.getString(R.string.encountered_unexpected_error)), texts)
    }

    private var accounts = 0

    /** An account of the stand-in (with this email, or a device's without one), signed in on this app. */
    private fun signedIn(email: String?) = runBlocking {
        val who = if (email != null) """"email":"$email","password":"pw"""" else """"deviceId":"device-${++accounts}""""
        admin("/admin/users", """{$who,"plan":"paid"}""")
        store().saveAuthToken(admin("/admin/tokens", """{$who,"ttlSeconds":3600}""").get("token").asString)
        store().saveUserInfo(Gson().fromJson("""{"account":{"id":"a1"},"user":{"id":"u1"}}""", UserInfoResponseData::class.java))
    }

    @Test
    fun aKnownUserIsRoutedByItsUserInfoAndTheStoredChoices() = runBlocking {
        // signed in with an email: the welcome screen until the terms are accepted, then the main screen
        signedIn("ann@example.org")
        assertEquals(R.id.welcomeFragment, routeOf().first)
        store().acceptTermsAndPrivacyPolicy(true)
        assertEquals(R.id.hostFragment, routeOf().first)
        // a device's account without an email: the subscription welcome, or the main screen for a basic user
        signedIn(null)
        assertEquals(R.id.subscriptionBaseWelcomeFragment, routeOf().first)
        store().setBasicUser(true)
        assertEquals(R.id.hostFragment, routeOf().first)
    }

    @Test
    fun theRegistrationsResultLeadsToItsScreenOrMessage() = runBlocking {
        fun message(id: Int) = listOf(app.getString(id))
        // this device's plan was used up: sign-in, with the message
        store().saveDeviceId("device-used")
        admin("/admin/users", """{"deviceId":"device-used","plan":"trial","expired":true}""")
        assertEquals(R.id.signInFragment to message(R.string.plan_already_used), routeOf())
        // the device belongs to an account with an email, or there is no network: the failure message
        store().saveDeviceId("device-owned")
        admin("/admin/users", """{"email":"bob@example.org","password":"pw","deviceId":"device-owned"}""")
        assertEquals(R.id.splashFragment to message(R.string.sign_up_failed), routeOf())
        online(false)
        assertEquals(R.id.splashFragment to message(R.string.network_problem), routeOf())
        // a new device whose user had accepted the terms: the subscription welcome
        online(true)
        store().saveDeviceId("device-new")
        store().acceptTermsAndPrivacyPolicy(true)
        assertEquals(R.id.subscriptionBaseWelcomeFragment to emptyList<String>(), routeOf())
    }

    @Test
    fun firstOpenIsSentOnceAndUpdateWhenTheStoredVersionDiffers() = runBlocking {
        routeOf()
        store().dataStore.edit { it[PreferenceKeys.previousVersionKey] = "5.2.0" }
        routeOf()
        routeOf()
        assertEquals(listOf("first_open", "update"), events(8).filter { it != "impression" })
    }
}
