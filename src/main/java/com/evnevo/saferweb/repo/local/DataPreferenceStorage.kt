/*
 * Persists session tokens, device and referral ids, feature flags, language, app version and
 * encrypted JSON records in one Preferences DataStore. Each suspend getter reads a single snapshot
 * of dataStore.data through map and first and returns a default when the key is unset. Each setter
 * writes through edit, which applies its block as one transaction. The init block loads CipherKeys
 * when the object is built, ahead of every encrypt or decrypt call made later by the save methods
 * and getDataFlow. getDataFlow is the one continuous read, turning the stored ciphertext back into
 * a UserInfoResponseData.
 */
package com.evnevo.saferweb.repo.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.evnevo.saferweb.BuildConfig
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.signin.Credentials
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import crypto.CipherKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import java.util.UUID

/**
 * Every value is stored under its typed key of PreferenceKeys. User info,
 * credentials and client config are Gson JSON encrypted with CipherKeys before they are written.
 */
class DataPreferenceStorage(context: Context) : StoreMarker {
    /**
     * All reads and writes share this single instance; it is public, so other code can read or
     * edit the same keys directly.
     */
    val dataStore: DataStore<Preferences> = context.dataStore

    private val gson = Gson()

    init {
        // Runs at construction, so the keys are loaded before any save method or getDataFlow
        // collector can encrypt or decrypt.
        CipherKeys.load(context)
        context.dataStore.data
    }

    /**
     * Emits null until setPreviousVersion has run, then the version name written at that time, and
     * emits again on every later DataStore change.
     */
    override val previousVersion: Flow<String?> = dataStore.data.map { it[PreferenceKeys.previousVersionKey] }

    /** The stored user info under the property name some callers use; the same flow as getDataFlow. */
    @get:JvmName("dataFlow")
    val dataFlow: Flow<UserInfoResponseData?>
        get() = getDataFlow()

    override suspend fun setSelectedLanguage(selectedLanguage: String) {
        dataStore.edit { mutablePreferences ->
            mutablePreferences[PreferenceKeys.languageSelectedKey] = selectedLanguage
        }
    }

    /**
     * Blanks four keys in four separate transactions, so an observer may see some cleared before
     * others. Keys are set to "" rather than removed: getAuthToken then returns "" instead of
     * null, and getDataFlow maps the empty user info to null. Client config, device id and flags
     * are left as they are.
     */
    override suspend fun signOutUser() {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.authTokenKey] = ""
        }
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.refreshTokenKey] = ""
        }
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.userInfoKey] = ""
        }
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.credentialsKey] = ""
        }
    }

    override suspend fun acceptTermsAndPrivacyPolicy(accepted: Boolean) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.termsAndPrivacyPolicyKey] = accepted
        }
    }

    /**
     * Each call replaces any earlier id with a fresh random UUID; getReferralId returns "" until
     * the first call.
     */
    override suspend fun createReferralId() {
        val referralId = UUID.randomUUID().toString()
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.referralIdKey] = referralId
        }
    }

    override suspend fun disableNotifications(disable: Boolean) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.disableNotificationsKey] = disable
        }
    }

    /**
     * Returns the terms flag as text, "true" or "false", or null when acceptTermsAndPrivacyPolicy
     * has never been called.
     */
    override suspend fun getPreferences(): String? {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.termsAndPrivacyPolicyKey]?.toString()
        }.first()
    }

    /**
     * A missing key and an empty flow both end up as "".
     */
    override suspend fun getDeviceId(): String {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.deviceIdKey]
        }.firstOrNull() ?: ""
    }

    /**
     * Null if no token was ever saved; "" after signOutUser.
     */
    override suspend fun getAuthToken(): String? {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.authTokenKey]
        }.first()
    }

    // Assigns a persistent bucket in 1..999 on first use.
    override suspend fun getRandomForABTesting(): String? {
        var random = dataStore.data.map { preferences ->
            preferences[PreferenceKeys.randomNumberKey]
        }.first()

        if (random == null) {
            // The range includes both ends, so 1 and 999 can be drawn. The number is stored as
            // decimal text, for example 42 as "42", and later calls return that stored text.
            random = (1..999).random().toString()
            dataStore.edit { mutablePreferences ->
                mutablePreferences[PreferenceKeys.randomNumberKey] = random
            }
        }

        return random
    }

    override suspend fun getReferralId(): String {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.referralIdKey]
        }.first() ?: ""
    }

    override suspend fun getSelectedLanguage(): String {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.languageSelectedKey]
        }.first() ?: ""
    }

    /**
     * Reads the raw string, treats missing or empty as null (the state signOutUser leaves),
     * decrypts, then parses with Gson. It emits again on any DataStore change, even to unrelated
     * keys. An exception from decrypt or fromJson ends the flow for its collector.
     */
    override fun getDataFlow(): Flow<UserInfoResponseData?> {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.userInfoKey]
        }.map { storedDetails ->
            if (storedDetails.isNullOrEmpty()) null else CipherKeys.decrypt(storedDetails)
        }.map { jsonString ->
            jsonString?.let { gson.fromJson(it, UserInfoResponseData::class.java) }
        }
    }

    /**
     * Holds the answer from acceptTermsAndPrivacyPolicy; no answer reads as not accepted.
     */
    override suspend fun isAcceptedTermsAndPrivacyPolicy(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.termsAndPrivacyPolicyKey] ?: false
        }.first()
    }

    override suspend fun isBasicUser(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.basicUserKey] ?: false
        }.first()
    }

    /**
     * Defaults to true until setAlreadyOpened writes false.
     */
    override suspend fun isFirstOpened(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.firstTimeOpenedKey] ?: true
        }.first()
    }

    override suspend fun isNotificationsDisabled(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.disableNotificationsKey] ?: false
        }.first()
    }

    override suspend fun isProtectionEnabled(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.protectionEnabledKey] ?: false
        }.first()
    }

    override suspend fun saveAuthToken(authToken: String) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.authTokenKey] = authToken
        }
    }

    /**
     * Serializes and encrypts before edit, so the transaction only stores the finished string.
     * signOutUser does not clear this key.
     */
    override suspend fun saveClientConfig(response: UserConfig) {
        val jsonString = gson.toJson(response)
        val encryptedJson = CipherKeys.encrypt(jsonString)
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.clientConfigKey] = encryptedJson
        }
    }

    /**
     * Same encode-then-encrypt order as saveUserInfo; signOutUser later blanks this key to "".
     */
    override suspend fun saveCredentials(response: Credentials) {
        val jsonString = gson.toJson(response)
        val encryptedJson = CipherKeys.encrypt(jsonString)
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.credentialsKey] = encryptedJson
        }
    }

    override suspend fun saveDeviceId(deviceId: String) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.deviceIdKey] = deviceId
        }
    }

    override suspend fun saveFirebaseId(firebaseToken: String) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.firebaseIdKey] = firebaseToken
        }
    }

    override suspend fun saveRefreshToken(refreshToken: String) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.refreshTokenKey] = refreshToken
        }
    }

    /**
     * The write that getDataFlow and dataFlow read back, so their active collectors receive the
     * new object after this edit.
     */
    override suspend fun saveUserInfo(response: UserInfoResponseData) {
        val jsonString = gson.toJson(response)
        val encryptedJson = CipherKeys.encrypt(jsonString)
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.userInfoKey] = encryptedJson
        }
    }

    /**
     * Marks the walkthrough under userRelatedDataKey; getWalkThroughIsShown reads false until this
     * has run.
     */
    override suspend fun saveWalkThroughIsShown() {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.userRelatedDataKey] = true
        }
    }

    override suspend fun getWalkThroughIsShown(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[PreferenceKeys.userRelatedDataKey] ?: false
        }.first()
    }

    override suspend fun setAlreadyOpened() {
        dataStore.edit { setAlreadyOpenedEdit(it) }
    }

    override suspend fun setBasicUser(basicUser: Boolean) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.basicUserKey] = basicUser
        }
    }

    /**
     * Stores the version name of the running build, which previousVersion then emits to its
     * collectors.
     */
    override suspend fun setPreviousVersion() {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.previousVersionKey] = BuildConfig.VERSION_NAME
        }
    }

    /**
     * isProtectionEnabled reads false until this has been called with true.
     */
    override suspend fun setProtectionEnabled(enable: Boolean) {
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.protectionEnabledKey] = enable
        }
    }
}
