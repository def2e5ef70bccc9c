/*
 * Tests DataPreferenceStorage in the plain Application's files. It covers persistence into a
 * second store, encryption through CipherKeys, sign-out, defaults, the move from legacy
 * SharedPreferences, and generated ids. LaterRun redirects the files and no-backup folders to a
 * copy, so a new store reads what the first one wrote without sharing its paths. Values checked
 * through IndexedFlow are read from the raw preferences flow at fixed indices instead of through a
 * getter.
 */
package com.evnevo.saferweb.repo.local

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.BuildConfig
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.signin.Credentials
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.google.gson.Gson
import crypto.CipherKeys
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

// the store on its own, before (and without) anything that App's start stores
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class DataPreferenceStorageTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val userInfo: UserInfoResponseData = Gson().fromJson(
        """{"isEnabled":true,"user":{"id":"u1","email":"ann@example.org"},
            "accountSubscription":{"subscriptionId":"s1","isTrial":false,"endTime":4000000000}}""",
        UserInfoResponseData::class.java,
    )

    /** The app's files copied to a new folder, as a later run of the app would find them. */
    private class LaterRun(base: Context, private val dir: File) : ContextWrapper(base) {
        // Returning itself means that a store which asks for the application context still gets
        // the redirected folders.
        override fun getApplicationContext(): Context = this
        override fun getFilesDir() = File(dir, "files")
        override fun getNoBackupFilesDir() = File(dir, "no_backup")
    }

    @Test
    fun valuesSurviveANewStoreOverTheSameFiles() = runBlocking {
        val store = DataPreferenceStorage(app)
        store.saveAuthToken("auth-1")
        store.saveRefreshToken("refresh-1")
        store.setDeviceId("device-1")
        store.createReferralId()
        store.saveFirebaseId("firebase-1")
        store.setSelectedLanguage("de")
        store.setAcceptedTermsAndPrivacyPolicy(true)
        store.setIsBasicUser(true)
        store.disableNotifications(true)
        store.setProtectionEnabled(true)
        store.setPreviousVersion()
        store.setAlreadyOpened()
        store.saveWalkThroughIsShown()
        store.saveUserInfo(userInfo)
        store.saveCredentials(Credentials("ann@example.org", "secret-pw"))
        // The referral id is generated, so it is read back here to compare with the later store.
        val referralId = store.getReferralId()

        val dir = File(app.cacheDir, "later-run")
        // Both folders are copied, so values kept in either one reach the later store.
        app.filesDir.copyRecursively(File(dir, "files"))
        app.noBackupFilesDir.copyRecursively(File(dir, "no_backup"))
        val later = DataPreferenceStorage(LaterRun(app, dir))

        assertEquals("auth-1", later.getAuthToken())
        assertEquals("refresh-1", IndexedFlow(later.dataStore.data, 6).first())
        assertEquals("device-1", later.getDeviceId())
        assertEquals(referralId, later.getReferralId())
        assertEquals("firebase-1", IndexedFlow(later.dataStore.data, 2).first())
        assertEquals("de", later.getSelectedLanguage())
        assertTrue(later.isAcceptedTermsAndPrivacyPolicy())
        assertTrue(later.isBasicUser())
        assertTrue(later.isNotificationsDisabled())
        assertTrue(later.isProtectionEnabled())
        // setPreviousVersion stores the build's VERSION_NAME, and setAlreadyOpened turns
        // isFirstOpened off.
        assertEquals(BuildConfig.VERSION_NAME, later.previousVersion.first())
        assertFalse(later.isFirstOpened())
        assertTrue(later.getWalkThroughIsShown())
        assertEquals(userInfo, later.getDataFlow().first())
        assertEquals(true, IndexedFlow(later.dataStore.data, 18).first())
    }

    @Test
    fun encryptedValuesRoundTripAndAreNotStoredInPlainText() = runBlocking {
        val store = DataPreferenceStorage(app)
        store.saveUserInfo(userInfo)
        store.saveCredentials(Credentials("ann@example.org", "secret-pw"))
        store.saveClientConfig(UserConfig(googleSafeBrowsing = true))

        assertEquals(userInfo, store.getDataFlow().first())
        val prefs = store.dataStore.data.first()
        // Credentials and client config are stored encrypted; CipherKeys.decrypt gives back the
        // JSON that Gson parses.
        val credentials = CipherKeys.decrypt(prefs[PreferenceKeys.credentialsKey]!!)
        assertEquals("secret-pw", Gson().fromJson(credentials, Credentials::class.java).password)
        assertEquals(true, Gson().fromJson(CipherKeys.decrypt(prefs[PreferenceKeys.clientConfigKey]!!), UserConfig::class.java).googleSafeBrowsing)
        // The mapper's own AES/CBC branch reads what CipherKeys wrote.
        assertEquals(credentials, IndexedFlow(flowOf(prefs[PreferenceKeys.credentialsKey]), 9).first())

        // The raw file is read as ISO-8859-1, so every byte maps to a character and the search can
        // run on binary content. None of these strings may appear in it.
        val onDisk = File(app.filesDir, "datastore/safer_pref.preferences_pb").readText(Charsets.ISO_8859_1)
        for (plain in listOf("secret-pw", "ann@example.org", "google_safe_browsing")) {
            assertFalse(plain, onDisk.contains(plain))
        }
    }

    @Test
    fun signOutBlanksTokensUserInfoAndCredentialsOnly() = runBlocking {
        val store = DataPreferenceStorage(app)
        store.saveAuthToken("auth-1")
        store.saveRefreshToken("refresh-1")
        store.saveUserInfo(userInfo)
        store.saveCredentials(Credentials("ann@example.org", "secret-pw"))
        store.saveDeviceId("device-1")
        store.setSelectedLanguage("de")
        store.setBasicUser(true)

        // Tokens and credentials become "" and user info becomes null. The device id, language and
        // basic-user flag stay.
        store.signOutUser()

        val prefs = store.dataStore.data.first()
        // After sign-out the auth token reads "", while before anything is stored it reads null.
        assertEquals("", store.getAuthToken())
        assertEquals("", prefs[PreferenceKeys.refreshTokenKey])
        assertEquals("", prefs[PreferenceKeys.credentialsKey])
        assertNull(store.getDataFlow().first())
        assertEquals("device-1", store.getDeviceId())
        assertEquals("de", store.getSelectedLanguage())
        assertTrue(store.isBasicUser())
    }

    @Test
    fun defaultsBeforeAnythingIsStored() = runBlocking {
        val store = DataPreferenceStorage(app)
        assertNull(store.getAuthToken())
        assertEquals("", store.getDeviceId())
        assertEquals("", store.getReferralId())
        assertEquals("", store.getSelectedLanguage())
        assertNull(store.previousVersion.first())
        assertNull(store.getDataFlow().first())
        assertTrue(store.isFirstOpened())
        assertFalse(store.getWalkThroughIsShown())
        assertFalse(store.isAcceptedTermsAndPrivacyPolicy())
        assertFalse(store.isProtectionEnabled())
        assertFalse(store.isOldUserWithDefaultLanguage())
    }

    @Test
    fun legacySharedPreferencesMoveIntoTheStoreWithTheirTypes() = runBlocking {
        // commit writes synchronously, so the legacy file holds these values before the store is
        // built.
        app.getSharedPreferences("safer_pref", Context.MODE_PRIVATE).edit()
            .putString("pref_device_id", "legacy-device")
            .putBoolean("pref_is_protection_enabled", true)
            .putBoolean("pref_terms_and_privacy_policy", true)
            .commit()

        val store = DataPreferenceStorage(app)

        assertEquals("legacy-device", store.getDeviceId())
        assertTrue(store.isProtectionEnabled())
        // The legacy values arrive with their types: the booleans read as true, and getPreferences
        // returns the string "true". Afterwards the legacy file is empty.
        assertEquals("true", store.getPreferences())
        assertTrue(app.getSharedPreferences("safer_pref", Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun idsAreMadeByTheStore() = runBlocking {
        val store = DataPreferenceStorage(app)
        val bucket = store.getRandomForABTesting()!!
        // The A/B bucket lies in 1..999 and stays the same on a second read. Each createReferralId
        // makes a new 36-character id.
        assertTrue(bucket.toInt() in 1..999)
        assertEquals(bucket, store.getRandomForABTesting())

        store.createReferralId()
        val first = store.getReferralId()
        store.createReferralId()
        assertEquals(36, first.length)
        assertNotEquals(first, store.getReferralId())
    }

    @Test
    fun userInfoThatDoesNotDecryptReadsAsNone() = runBlocking {
        val store = DataPreferenceStorage(app)
        // A value that does not decrypt makes getDataFlow emit null instead of throwing, and
        // IndexedFlow at index 9 gives null as well.
        store.dataStore.edit { it[PreferenceKeys.userInfoKey] = "AAECAwQFBgcICQoLDA0ODw==" }
        assertNull(store.getDataFlow().first())
        assertNull(IndexedFlow(flowOf("AAECAwQFBgcICQoLDA0ODw=="), 9).first())
    }
}
