/*
 * Tests UserStateManager, LocaleManager, SessionManagerImpl and CipherKeys.onFilterStopped against
 * a DataPreferenceStorage on the plain Application. Each helper writes user info to the store, or
 * signs out, then builds a new UserStateManager and runs its synchronous calculation. Every result
 * therefore comes from just what was stored. The plan follows isEnabled, isTrial, subscriptionId
 * and an endTime in epoch seconds compared with now; the connection follows the user's id and
 * email. LocaleManager's static language and the JVM default locale are reset after each test,
 * since later tests in the same process would otherwise inherit them.
 */
package com.evnevo.saferweb.managers

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.google.gson.Gson
import crypto.CipherKeys
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.util.Locale

// the store on its own, before (and without) anything that App's start stores
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class ManagersTest {
    /**
     * The default locale is captured when the test instance is built, so restoreStatics can put it
     * back after applyLocale changes it.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store = DataPreferenceStorage(app)
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreStatics() {
        LocaleManager.currentLanguage.value = "en"
        Locale.setDefault(defaultLocale)
    }

    private fun info(json: String): UserInfoResponseData = Gson().fromJson(json, UserInfoResponseData::class.java)

    private fun planOf(json: String?): PlanState = runBlocking {
        // A null json means sign out, which is the case that gives None.
        if (json == null) store.signOutUser() else store.saveUserInfo(info(json))
        UserStateManager(store).apply { calculateUserStateSync() }.getUserState()
    }

    private fun connectionOf(json: String): ConnectionState = runBlocking {
        store.saveUserInfo(info(json))
        UserStateManager(store).apply { calculateConnectionStateSync() }.connectionState.value
    }

    @Test
    fun planStateFollowsTheStoredSubscription() {
        // One hour either side of now, in seconds, so the end time lands clearly in the future or
        // the past.
        val future = System.currentTimeMillis() / 1000 + 3600
        val past = System.currentTimeMillis() / 1000 - 3600
        assertEquals(None.INSTANCE, planOf(null))
        assertEquals(Trial.INSTANCE, planOf("""{"isEnabled":true,"accountSubscription":{"isTrial":true,"endTime":$future}}"""))
        assertEquals(TrialExpired.INSTANCE, planOf("""{"isEnabled":true,"accountSubscription":{"isTrial":true,"endTime":$past}}"""))
        assertEquals(Paid.INSTANCE, planOf("""{"isEnabled":true,"accountSubscription":{"subscriptionId":"s1","endTime":$future}}"""))
        assertEquals(PaidExpired.INSTANCE, planOf("""{"isEnabled":true,"accountSubscription":{"subscriptionId":"s1","endTime":$past}}"""))
    }

    @Test
    fun planRules() {
        val future = System.currentTimeMillis() / 1000 + 3600
        // A disabled account is expired whatever its end time; no end time counts as expired.
        assertEquals(TrialExpired.INSTANCE, planOf("""{"isEnabled":false,"accountSubscription":{"isTrial":true,"endTime":$future}}"""))
        assertEquals(PaidExpired.INSTANCE, planOf("""{"isEnabled":true,"accountSubscription":{"subscriptionId":"s1"}}"""))
        // Not a trial and no subscription id: no plan, even when enabled and in time.
        assertEquals(None.INSTANCE, planOf("""{"isEnabled":true,"accountSubscription":{"endTime":$future}}"""))
        // With no subscription at all, the plan is None.
        assertEquals(None.INSTANCE, planOf("""{"isEnabled":true}"""))
    }

    @Test
    fun onlyPaidAndTrialAreActive() = runBlocking {
        val future = System.currentTimeMillis() / 1000 + 3600
        val past = System.currentTimeMillis() / 1000 - 3600
        // The json is the assertion message, so a failure names its case. Each save replaces the
        // last info in the shared store, and a new manager recomputes from it.
        for ((json, active) in listOf(
            """{"isEnabled":true,"accountSubscription":{"isTrial":true,"endTime":$future}}""" to true,
            """{"isEnabled":true,"accountSubscription":{"subscriptionId":"s1","endTime":$future}}""" to true,
            """{"isEnabled":true,"accountSubscription":{"isTrial":true,"endTime":$past}}""" to false,
            """{"isEnabled":true,"accountSubscription":{"subscriptionId":"s1","endTime":$past}}""" to false,
            """{"isEnabled":true}""" to false,
        )) {
            store.saveUserInfo(info(json))
            val manager = UserStateManager(store)
            manager.calculateUserStateSync()
            assertEquals(json, active, manager.isActive())
        }
    }

    @Test
    fun connectionStateFollowsTheStoredUser() {
        // An id with a non-empty email gives Identified; an id with an empty email gives
        // Connected. Without an id, or after sign-out, the result is NotConnected.
        assertEquals(Identified.INSTANCE, connectionOf("""{"user":{"id":"u1","email":"ann@example.org"}}"""))
        assertEquals(Connected.INSTANCE, connectionOf("""{"user":{"id":"u1","email":""}}"""))
        assertEquals(NotConnected.INSTANCE, connectionOf("""{"user":{"email":"ann@example.org"}}"""))
        runBlocking { store.signOutUser() }
        assertEquals(NotConnected.INSTANCE, UserStateManager(store).apply { runBlocking { calculateConnectionStateSync() } }.connectionState.value)
    }

    @Test
    fun stateIsCalculatedInTheBackgroundOnRequest() {
        val future = System.currentTimeMillis() / 1000 + 3600
        runBlocking { store.saveUserInfo(info("""{"isEnabled":true,"user":{"id":"u1"},"accountSubscription":{"isTrial":true,"endTime":$future}}""")) }
        val manager = UserStateManager(store)
        // These calls return at once and compute in the background. The loop idles the main looper
        // until both states leave their initial None and NotConnected values, or 5 s pass. A trial
        // that ends in the future and an id without an email should then read Trial and Connected.
        manager.calculateUserState()
        manager.calculateConnectionState()
        val deadline = System.currentTimeMillis() + 5000
        while ((manager.getUserState() == None.INSTANCE || manager.connectionState.value == NotConnected.INSTANCE) &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(Trial.INSTANCE, manager.getUserState())
        assertEquals(Connected.INSTANCE, manager.connectionState.value)
    }

    @Test
    fun languageIsLoadedWithEnglishWhenNoneIsStored() {
        // Nothing stored and a blank "  " both load as "en". A stored "de" is applied to the JVM
        // default and to the app's configuration.
        LocaleManager.loadLanguage(store)
        assertEquals("en", LocaleManager.currentLanguage.value)
        runBlocking { store.setSelectedLanguage("  ") }
        LocaleManager.loadLanguage(store)
        assertEquals("en", LocaleManager.currentLanguage.value)

        runBlocking { store.setSelectedLanguage("de") }
        LocaleManager.loadLanguage(store)
        LocaleManager.applyLocale(app)

        assertEquals("de", LocaleManager.currentLanguage.value)
        assertEquals("de", Locale.getDefault().language)
        assertEquals("de", app.resources.configuration.locales[0].language)
    }

    @Test
    fun sessionStartsFromTheStoredUserAndReferralId() {
        runBlocking {
            // The session reads the stored user and referral id when it is built. Its userId is
            // the referral id, not the user's "u1". Writes to userConfigState show through
            // userConfigFlow.
            store.createReferralId()
            store.saveUserInfo(info("""{"user":{"id":"u1"}}"""))
        }
        val session: SessionManager = SessionManagerImpl(store)

        assertEquals("u1", session.userInfoFlow.value.user.id)
        assertEquals(runBlocking { store.getReferralId() }, session.userId)
        assertEquals(UserConfig(), session.userConfigFlow.value)

        (session as SessionManagerImpl).userConfigState.value = UserConfig(googleSafeBrowsing = true)
        assertEquals(true, session.userConfigFlow.value.googleSafeBrowsing)
    }

    @Test
    fun sessionWithoutStoredUserHoldsAnEmptyOne() {
        // Without a stored user, the info held has a null user, and with no referral id created,
        // userId is "".
        val session: SessionManager = SessionManagerImpl(store)
        assertNull(session.userInfoFlow.value.user)
        assertEquals("", session.userId)
    }

    @Test
    fun stoppedFilterTakesItsNotificationDown() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel("vpn", "vpn", NotificationManager.IMPORTANCE_LOW))
        // onFilterStopped should take down this posted notification, as the empty list afterwards
        // shows.
        manager.notify(1, Notification.Builder(app, "vpn").setSmallIcon(android.R.drawable.ic_lock_lock).build())
        assertFalse(shadowOf(manager).allNotifications.isEmpty())

        CipherKeys.onFilterStopped(app)

        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
