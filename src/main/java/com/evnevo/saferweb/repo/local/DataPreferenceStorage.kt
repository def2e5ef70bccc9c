package com.evnevo.saferweb.repo.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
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
 * Every value is stored as a string under a string key. Booleans use toString(), and user info,
 * credentials and client config are Gson JSON encrypted with CipherKeys before they are written.
 */
class DataPreferenceStorage(context: Context) : StoreMarker {
    private val dataStore: DataStore<Preferences> = context.dataStore

    private val gson = Gson()

    init {
        context.dataStore.data
    }

    suspend fun setSelectedLanguage(selectedLanguage: String) {
        dataStore.edit { mutablePreferences ->
            mutablePreferences[stringPreferencesKey(LANGUAGE)] = selectedLanguage
        }
    }

    /**
     * Tokens, user info and credentials are overwritten with "" rather than removed, so
     * getAuthToken returns "" (not null) after sign-out. Each edit commits on its own, so if the
     * call stops partway, the earlier keys are cleared and the later ones still hold their values.
     */
    suspend fun signOutUser() {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(AUTH_TOKEN)] = ""
        }
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(REFRESH_TOKEN)] = ""
        }
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(USER_INFO)] = ""
        }
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(CREDENTIALS)] = ""
        }
    }

    suspend fun acceptTermsAndPrivacyPolicy(accepted: Boolean) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(PREFERENCES)] = accepted.toString()
        }
    }

    /**
     * Each call replaces any existing ID with a new UUID. getReferralId returns "" until this has
     * run once.
     */
    suspend fun createReferralId() {
        val referralId = UUID.randomUUID().toString()
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(REFERRAL_ID)] = referralId
        }
    }

    suspend fun disableNotifications(disable: Boolean) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(NOTIFICATION)] = disable.toString()
        }
    }

    suspend fun getPreferences(): String? {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(PREFERENCES)]
        }.first()
    }

    /**
     * Returns "" when no device ID has been saved.
     */
    suspend fun getDeviceId(): String {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(DEVICE_ID)]
        }.firstOrNull() ?: ""
    }

    suspend fun getAuthToken(): String? {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(AUTH_TOKEN)]
        }.first()
    }

    // Assigns a persistent bucket in 1..999 on first use.
    suspend fun getRandomForABTesting(): String? {
        var random = dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(RANDOM)]
        }.first()

        // Only an absent key triggers generation; any stored string, even "", is returned
        // unchanged.
        if (random == null) {
            random = (1..999).random().toString()
            dataStore.edit { mutablePreferences ->
                mutablePreferences[stringPreferencesKey(RANDOM)] = random
            }
        }

        return random
    }

    suspend fun getReferralId(): String {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(REFERRAL_ID)]
        }.first() ?: ""
    }

    suspend fun getSelectedLanguage(): String {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(LANGUAGE)]
        }.first() ?: ""
    }

    /**
     * This flow emits again on every preference change. An absent or empty USER_INFO maps to null,
     * so it emits null after signOutUser instead of trying to decrypt "".
     */
    fun getDataFlow(): Flow<UserInfoResponseData?> {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(USER_INFO)]
        }.map { storedDetails ->
            if (storedDetails.isNullOrEmpty()) null else CipherKeys.decrypt(storedDetails)
        }.map { jsonString ->
            jsonString?.let { gson.fromJson(it, UserInfoResponseData::class.java) }
        }
    }

    /**
     * PREFERENCES holds "true" or "false" from acceptTermsAndPrivacyPolicy. toBoolean() is true
     * only for "true" (ignoring case), so any other stored text reads as not accepted.
     */
    suspend fun isAcceptedTermsAndPrivacyPolicy(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(PREFERENCES)]?.toBoolean() ?: false
        }.first()
    }

    suspend fun isBasicUser(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(IS_BASIC_USER)]?.toBoolean() ?: false
        }.first()
    }

    /**
     * Defaults to true until saveWalkThroughIsShown writes "false".
     */
    suspend fun isFirstOpened(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(FIRST_OPENED)]?.toBoolean() ?: true
        }.first()
    }

    suspend fun isNotificationsDisabled(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(NOTIFICATION)]?.toBoolean() ?: false
        }.first()
    }

    suspend fun isProtectionEnabled(): Boolean {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(PROTECTION)]?.toBoolean() ?: false
        }.first()
    }

    suspend fun saveAuthToken(authToken: String) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(AUTH_TOKEN)] = authToken
        }
    }

    suspend fun saveClientConfig(response: UserConfig) {
        val jsonString = gson.toJson(response)
        val refreshDetails = CipherKeys.encrypt(jsonString)
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(USER_CONFIG)] = refreshDetails
        }
    }

    suspend fun saveCredentials(response: Credentials) {
        val jsonString = gson.toJson(response)
        val refreshDetails = CipherKeys.encrypt(jsonString)
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(CREDENTIALS)] = refreshDetails
        }
    }

    suspend fun saveDeviceId(deviceId: String) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(DEVICE_ID)] = deviceId
        }
    }

    suspend fun saveFirebaseId(firebaseToken: String) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(FIREBASE_ID)] = firebaseToken
        }
    }

    suspend fun saveRefreshToken(refreshToken: String) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(REFRESH_TOKEN)] = refreshToken
        }
    }

    suspend fun saveUserInfo(response: UserInfoResponseData) {
        val jsonString = gson.toJson(response)
        val refreshDetails = CipherKeys.encrypt(jsonString)
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(USER_INFO)] = refreshDetails
        }
    }

    suspend fun saveWalkThroughIsShown() {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(FIRST_OPENED)] = false.toString()
        }
    }

    suspend fun setBasicUser(basicUser: Boolean) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(IS_BASIC_USER)] = basicUser.toString()
        }
    }

    /**
     * Records the running build's version name, e.g. "2.3.1" if that is BuildConfig.VERSION_NAME.
     */
    suspend fun setPreviousVersion() {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(PREVIOUS_VERSION)] = BuildConfig.VERSION_NAME
        }
    }

    suspend fun setProtectionEnabled(enable: Boolean) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(PROTECTION)] = enable.toString()
        }
    }
}
