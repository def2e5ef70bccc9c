package com.evnevo.saferweb.repo.local

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.signin.Credentials
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import kotlinx.coroutines.flow.Flow

/**
 * The local store as its users see it (bound in Koin as StoreMarker, made by DataPreferenceStorage).
 * Kotlin, because its members are suspend functions that Kotlin callers call as such.
 */
interface StoreMarker {
    val previousVersion: Flow<String?>

    fun getDataFlow(): Flow<UserInfoResponseData?>

    suspend fun setSelectedLanguage(selectedLanguage: String)
    suspend fun signOutUser()
    suspend fun acceptTermsAndPrivacyPolicy(accepted: Boolean)
    suspend fun createReferralId()
    suspend fun disableNotifications(disable: Boolean)
    suspend fun getPreferences(): String?
    suspend fun getDeviceId(): String
    suspend fun getAuthToken(): String?
    suspend fun getRandomForABTesting(): String?
    suspend fun getReferralId(): String
    suspend fun getSelectedLanguage(): String
    suspend fun getWalkThroughIsShown(): Boolean
    suspend fun isAcceptedTermsAndPrivacyPolicy(): Boolean
    suspend fun isBasicUser(): Boolean
    suspend fun isFirstOpened(): Boolean
    suspend fun isNotificationsDisabled(): Boolean
    suspend fun isProtectionEnabled(): Boolean
    suspend fun saveAuthToken(authToken: String)
    suspend fun saveClientConfig(response: UserConfig)
    suspend fun saveCredentials(response: Credentials)
    suspend fun saveDeviceId(deviceId: String)
    suspend fun saveFirebaseId(firebaseToken: String)
    suspend fun saveRefreshToken(refreshToken: String)
    suspend fun saveUserInfo(response: UserInfoResponseData)
    suspend fun saveWalkThroughIsShown()
    suspend fun setAlreadyOpened()
    suspend fun setBasicUser(basicUser: Boolean)
    suspend fun setPreviousVersion()
    suspend fun setProtectionEnabled(enable: Boolean)

    // The names some callers use, joined to the members that do the work.
    suspend fun setAcceptedTermsAndPrivacyPolicy(accepted: Boolean) = acceptTermsAndPrivacyPolicy(accepted)
    suspend fun setDeviceId(deviceId: String) = saveDeviceId(deviceId)
    suspend fun setIsBasicUser(basicUser: Boolean) = setBasicUser(basicUser)
}
