/*
 * Checks the app's start under Robolectric through the Koin graph, WorkManager and the store. The
 * rule sets no server settings and leaves the network unmarked. The first test sees the start
 * Robolectric already ran, and the second calls onCreate again on stored data. The language reset
 * after each test keeps one test's choice out of the next.
 */
package com.evnevo.saferweb

import androidx.test.core.app.ApplicationProvider
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.analytics.TrackerConfig
import com.evnevo.saferweb.domain.signin.SignInUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.managers.Identified
import com.evnevo.saferweb.managers.LocaleManager
import com.evnevo.saferweb.managers.None
import com.evnevo.saferweb.managers.NotConnected
import com.evnevo.saferweb.managers.Paid
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.api.ConfigApi
import com.evnevo.saferweb.repo.network.api.DnsApi
import com.evnevo.saferweb.repo.network.api.EventsApi
import com.evnevo.saferweb.repo.network.api.UdApi
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.repo.remote.ClientConfigRepository
import com.evnevo.saferweb.repo.remote.ConfigurationRepository
import com.evnevo.saferweb.repo.remote.EventRepository
import com.evnevo.saferweb.ui.home.HomeViewModel
import com.evnevo.saferweb.ui.host.HostViewModel
import com.evnevo.saferweb.ui.main.MainViewModel
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.settings.account.AccountViewModel
import com.evnevo.saferweb.ui.signin.SignInViewModel
import com.evnevo.saferweb.ui.welcome.WelcomeViewModel
import com.evnevo.saferweb.vpn.VpnDependencies
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.util.concurrent.TimeUnit

/** App.onCreate: Firebase, the Koin graph, the ids, the language, the periodic work and the plan state. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AppStartTest {
    /**
     * This is the same Application that the rule and Koin use, and Robolectric has already run its
     * onCreate when a test begins.
     */
    private val app: App = ApplicationProvider.getApplicationContext()
    @get:Rule val standIn = StandInApp(emptyList(), online = false)

    @After
    fun restoreLanguage() {
        // currentLanguage is reached statically and outlives the test, so without this reset the
        // second test's "iw" would carry into the next test.
        LocaleManager.currentLanguage.value = "en"
    }

    /**
     * Looked up on each call, so it returns whatever UserStateManager the graph holds at that
     * moment.
     */
    private fun states() = GlobalContext.get().get<UserStateManager>()

    /**
     * single() fails the test unless exactly one work is enqueued under that unique name, and
     * get() blocks on the query's future.
     */
    private fun work(name: String): WorkInfo = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()

    @Test
    fun theAppStartsFirebaseItsGraphIdsLanguageWorkAndState() = runBlocking {
        assertEquals(app, FirebaseApp.getInstance().applicationContext)
        // every definition of di/Module.kt resolves (its servers pointed at a closed port of this machine)
        val servers = listOf("udUrl", "dnsUrl", "eventsUrl", "configUrl", "analyticsEndpoint").map { "saferweb.$it" }
        servers.forEach { System.setProperty(it, "http://127.0.0.1:9/") }
        try {
            val koin = GlobalContext.get()
            // Each class is resolved by type, so a missing or failing definition throws and fails
            // the test.
            listOf(StoreMarker::class, SessionManager::class, UserStateManager::class, UdApi::class, DnsApi::class,
                EventsApi::class, ConfigApi::class, AuthDataRepository::class, ConfigurationRepository::class,
                EventRepository::class, ClientConfigRepository::class, SignInUseCase::class, SignUpUseCase::class,
                VpnDependencies::class, Tracker::class, TrackerConfig::class, MainViewModel::class, HostViewModel::class,
                HomeViewModel::class, PrivacyFiltersViewModel::class, SignInViewModel::class, WelcomeViewModel::class,
                AccountViewModel::class,
            ).forEach { koin.get<Any>(it) }
        } finally {
            // Cleared even when a definition fails, so these addresses do not leak into other
            // tests.
            servers.forEach { System.clearProperty(it) }
        }
        // the device id is the device's, the referral id a new one that the session holds
        assertEquals(TestApp.DEVICE_ANDROID_ID, standIn.store().getDeviceId())
        assertTrue(standIn.store().getReferralId().isNotEmpty())
        // The session's user id is the stored referral id, so both read the same value.
        assertEquals(standIn.store().getReferralId(), (GlobalContext.get().get<SessionManager>() as SessionManagerImpl).userId)
        assertEquals("en", LocaleManager.currentLanguage.value)
        // the user status work every 30 minutes (flex 15), the alive work every day (flex 1 hour)
        for ((name, period, flex) in listOf(
            Triple("com.evnevo.saferweb.USER_STATUS_WORKER", TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(15)),
            Triple("com.evnevo.saferweb.ALIVE_WORKER", TimeUnit.HOURS.toMillis(24), TimeUnit.HOURS.toMillis(1)),
        )) {
            val info = work(name)
            // Periodic work stays ENQUEUED between runs, so this is the expected state right after
            // the start.
            assertEquals(WorkInfo.State.ENQUEUED, info.state)
            assertEquals(period, info.periodicityInfo!!.repeatIntervalMillis)
            assertEquals(flex, info.periodicityInfo!!.flexIntervalMillis)
            // Both works wait one minute before their first run and need a connected network.
            assertEquals(TimeUnit.MINUTES.toMillis(1), info.initialDelayMillis)
            assertEquals(NetworkType.CONNECTED, info.constraints.requiredNetworkType)
        }
        // Lets the main looper run what the start posted before the state is read.
        standIn.idle()
        // With no user info stored and the network left unmarked, the start yields no plan and no
        // connection.
        assertEquals(None.INSTANCE, states().getUserState())
        assertEquals(NotConnected.INSTANCE, states().connectionState.value)
    }

    @Test
    fun aLaterStartKeepsTheStoredIdsAndLoadsTheStoredLanguageAndPlan() = runBlocking {
        standIn.store().saveDeviceId("device-1")
        // Read before the restart so the test can check that the restart keeps it rather than
        // replacing it.
        val referralId = standIn.store().getReferralId()
        standIn.store().setSelectedLanguage("iw")
        // This is now in seconds plus 3600, so the subscription's endTime lies one hour ahead and
        // the plan counts as active.
        val future = System.currentTimeMillis() / 1000 + 3600
        standIn.store().saveUserInfo(Gson().fromJson("""{"isEnabled":true,"user":{"id":"u1","email":"ann@example.org"},
            "accountSubscription":{"subscriptionId":"s1","endTime":$future}}""", UserInfoResponseData::class.java))

        // the next start (App keeps the managers it took from Koin on its first start)
        val states = states()
        // Runs the Application's start a second time on the same stored data.
        app.onCreate()
        // the state is computed off the main looper
        standIn.runUntil { states.getUserState() != None.INSTANCE && states.connectionState.value != NotConnected.INSTANCE }

        assertEquals("device-1", standIn.store().getDeviceId())
        assertEquals(referralId, standIn.store().getReferralId())
        assertEquals(referralId, (GlobalContext.get().get<SessionManager>() as SessionManagerImpl).userId)
        assertEquals("iw", LocaleManager.currentLanguage.value)
        // Paid matches the stored subscription that ends an hour ahead.
        assertEquals(Paid.INSTANCE, states.getUserState())
        assertEquals(Identified.INSTANCE, states.connectionState.value)
    }
}
