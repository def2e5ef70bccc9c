package com.evnevo.saferweb.ui.main

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.TestApp
import androidx.datastore.preferences.core.edit
import com.evnevo.saferweb.repo.local.PreferenceKeys
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLog
import com.google.gson.JsonParser
import crypto.CipherKeys

/**
 * The start-up (MainViewModel's tasks and MainActivity's routing on their result) against stubs/server,
 * as a device starts the app. These tests read where the activity's navigation controller went, and
 * the message its Snackbar shows.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartupRoutingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule val standIn = StandInApp(StandInApp.ACCOUNT + "saferweb.configUrl", auth = true)

    private fun snackbar(activity: MainActivity) =
        standIn.texts(activity.window.decorView) { it.id == com.google.android.material.R.id.snackbar_text }

    /** The start-up's result for the stored state and server as they are. */
    private fun routeOf(activity: MainActivity = standIn.launch()): Pair<Int?, List<String>> {
        standIn.runUntil { standIn.destination(activity) != R.id.splashFragment || snackbar(activity).isNotEmpty() }
        standIn.idle()
        return standIn.destination(activity) to snackbar(activity)
    }

    /** The names of the events that reached the analytics reporter's store, once there are count. */
    private fun events(count: Int): List<String> {
        standIn.runUntil { standIn.events().size >= count }
        return standIn.events().map { it.get("event").asString }
    }

    @Test
    fun aNewUsersFirstStartGoesFromTheSplashToTheWelcomeScreen() = runBlocking {
        val activity = standIn.launch()
        assertEquals(R.id.splashFragment, standIn.destination(activity))
        // the splash asks for no toolbar
        assertEquals(View.GONE, activity.binding.textSignUpTitle.visibility)

        assertEquals(R.id.welcomeFragment, routeOf(activity).first)
        // registered as a new device: the tokens and the user info of its trial are stored
        assertTrue(standIn.store().getAuthToken()!!.isNotEmpty())
        assertEquals("Trial", standIn.store().getDataFlow().first()?.accountSubscription?.planName)
        assertEquals(TestApp.DEVICE_ANDROID_ID, standIn.store().getDeviceId())
        // the Firebase installation id, made on this device, is kept beside it
        standIn.runUntil { runBlocking { standIn.store().dataStore.data.first()[PreferenceKeys.firebaseIdKey] } != null }
        assertEquals(22, standIn.store().dataStore.data.first()[PreferenceKeys.firebaseIdKey]!!.length)
        // the start-up's first_open, and the splash's and the welcome's impressions
        assertEquals(listOf("first_open", "impression", "impression"), events(3).sorted())
    }

    @Test
    fun withTheServerDownTheFailureIsShownOnTheSplash() {
        standIn.server.stop()
        val (screen, texts) = routeOf()
        assertEquals(R.id.splashFragment, screen)
        assertEquals(listOf(app.getString(R.string.encountered_unexpected_error)), texts)
    }

    @Test
    fun aReturningUsersStartWithTheServerDownLogsTheFailureAndStaysOnTheSplash() {
        signedIn("ann@example.org")
        standIn.server.stop()
        val activity = standIn.launch()
        standIn.runUntil { ShadowLog.getLogsForTag("Exception At some of the coroutines").isNotEmpty() }
        standIn.idle()
        assertEquals(R.id.splashFragment, standIn.destination(activity))
        assertEquals(emptyList<String>(), snackbar(activity))
    }

    private var accounts = 0

    /** An account of the stand-in (with this email, or a device's without one), signed in on this app. */
    private fun signedIn(email: String?) =
        standIn.signedIn(if (email != null) """"email":"$email","password":"pw"""" else """"deviceId":"device-${++accounts}"""", terms = false)

    @Test
    fun aKnownUserIsRoutedByItsUserInfoAndTheStoredChoices() = runBlocking {
        // signed in with an email: the welcome screen until the terms are accepted, then the main screen
        signedIn("ann@example.org")
        assertEquals(R.id.welcomeFragment, routeOf().first)
        standIn.store().acceptTermsAndPrivacyPolicy(true)
        assertEquals(R.id.hostFragment, routeOf().first)
        // with its token, the start-up stores the client config: the settings of its plan, encrypted
        standIn.runUntil { runBlocking { standIn.store().dataStore.data.first()[PreferenceKeys.clientConfigKey] } != null }
        val stored = standIn.store().dataStore.data.first()[PreferenceKeys.clientConfigKey]!!
        assertEquals(true, JsonParser.parseString(CipherKeys.decrypt(stored)).asJsonObject["behavioral_analysis"].asBoolean)
        assertFalse(stored.contains("behavioral_analysis"))
        assertEquals(standIn.store().getReferralId(), JsonParser.parseString(standIn.admin("/config")["bodies"].asJsonArray.last().asString).asJsonObject["uuid"].asString)
        // a device's account without an email: the subscription welcome, or the main screen for a basic user
        signedIn(null)
        assertEquals(R.id.subscriptionBaseWelcomeFragment, routeOf().first)
        standIn.store().setBasicUser(true)
        assertEquals(R.id.hostFragment, routeOf().first)
    }

    @Test
    fun theRegistrationsResultLeadsToItsScreenOrMessage() = runBlocking {
        fun message(id: Int) = listOf(app.getString(id))
        // this device's plan was used up: sign-in, with the message
        standIn.store().saveDeviceId("device-used")
        standIn.admin("/admin/users", """{"deviceId":"device-used","plan":"trial","expired":true}""")
        assertEquals(R.id.signInFragment to message(R.string.plan_already_used), routeOf())
        // the device belongs to an account with an email, or there is no network: the failure message
        standIn.store().saveDeviceId("device-owned")
        standIn.admin("/admin/users", """{"email":"bob@example.org","password":"pw","deviceId":"device-owned"}""")
        assertEquals(R.id.splashFragment to message(R.string.sign_up_failed), routeOf())
        standIn.online(false)
        assertEquals(R.id.splashFragment to message(R.string.network_problem), routeOf())
        // a new device whose user had accepted the terms: the subscription welcome
        standIn.online(true)
        standIn.store().saveDeviceId("device-new")
        standIn.store().acceptTermsAndPrivacyPolicy(true)
        assertEquals(R.id.subscriptionBaseWelcomeFragment to emptyList<String>(), routeOf())
    }

    @Test
    fun firstOpenIsSentOnceAndUpdateWhenTheStoredVersionDiffers() = runBlocking {
        routeOf()
        standIn.store().dataStore.edit { it[PreferenceKeys.previousVersionKey] = "5.2.0" }
        routeOf()
        routeOf()
        assertEquals(listOf("first_open", "update"), events(8).filter { it != "impression" })
    }
}
