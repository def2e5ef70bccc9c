package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.Feature
import com.evnevo.saferweb.repo.model.dto.config.DefaultConfigRequest
import com.evnevo.saferweb.repo.model.dto.config.Stat
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.api.DnsApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent
import retrofit2.Response

/**
 * A repository for fetching dynamic configuration data.
 */
class ConfigurationRepository(
    private val localDataSource: StoreMarker,
    private val sessionManager: SessionManager,
    private val dnsApi: DnsApi,
) {

    suspend fun getConfiguration(): UserConfig {
        // Only the DNS feature's credential is used; with no user info or no such credential, an empty id is
        // sent.
        val credentialId = credentialId()
        // The session state is updated only after the call returns; an exception leaves the
        // previous config published.
        return dnsApi.getUserConfig(credentialId).also {
            (sessionManager as SessionManagerImpl).userConfigState.value = it
        }
    }

    suspend fun getStatistic(): List<Stat>? {
        // Each call re-reads the id from stored user info, so it follows the latest saved user.
        val credentialId = credentialId()
        return dnsApi.getStats(credentialId)
    }

    suspend fun setConfiguration(config: UserConfig) {
        val credentialId = credentialId()
        dnsApi.setUserConfig(credentialId, config)
    }

    suspend fun setDefaultConfiguration(config: DefaultConfigRequest): Response<Unit> {
        val credentialId = credentialId()
        return dnsApi.setDefaultConfig(credentialId, config)
    }

    /**
     * Fetches the default configuration from the server for the DNS feature's credential.
     *
     * @return The default configuration object.
     */
    suspend fun getDefaultConfiguration() = run {
        val credentialId = credentialId()
        // The request is still sent when the id is empty.
        dnsApi.getDefaults(credentialId)
    }

    private suspend fun credentialId() = run {
        // Only the first emitted value is read. With no data, no credentials or a failed cast, the
        // id falls back to an empty string.
        val credentialId = localDataSource.getDataFlow()
            .map {
                it as? UserInfoResponseData
            }
            .first()?.credentials?.firstOrNull { it.featureId == Feature.FEATURE_DNS_ID }?.credential?.id.orEmpty()
        credentialId
    }

    // The names PrivacyFiltersViewModel calls, joined to the methods that do the work. A change or a
    // reset is read back, which publishes the new config to the session as getConfiguration does.
    suspend fun getUserConfig() = getConfiguration()

    suspend fun updateConfig(config: UserConfig) = setConfiguration(config).let { getConfiguration() }

    suspend fun resetConfigToDefault() =
        setDefaultConfiguration(DefaultConfigRequest(KoinJavaComponent.get<UserStateManager>(UserStateManager::class.java).isActive())).let { getConfiguration() }

    suspend fun disableNotifications(disable: Boolean) = localDataSource.disableNotifications(disable)

    suspend fun storeProtectionState(enable: Boolean) = localDataSource.setProtectionEnabled(enable)
}
