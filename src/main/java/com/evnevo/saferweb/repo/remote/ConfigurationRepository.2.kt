package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.config.DefaultConfigRequest
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.network.api.DnsApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ConfigurationRepository(
    private val localDataSource: StoreMarker,
    private val cacheManager: SessionManager,
    private val dnsApi: DnsApi,
) {

    suspend fun getConfiguration(): UserConfig {
        // Only the first credential is used; with no user info or no credentials, an empty id is
        // sent.
        val credentialId = localDataSource.dataFlow().map { it.userInfo }.first()?.credentials?.firstOrNull()?.credential?.id ?: ""
        // The session state is updated only after the call returns; an exception leaves the
        // previous config published.
        return dnsApi.getUserConfig(credentialId).also {
            (cacheManager as SessionManagerImpl).userConfigState.value = it
        }
    }

    suspend fun getStatistic(): StatisticResponse? {
        // Each call re-reads the id from stored user info, so it follows the latest saved user.
        val credentialId = localDataSource.dataFlow().map { it.userInfo }.first()?.credentials?.firstOrNull()?.credential?.id ?: ""
        return dnsApi.getStats(credentialId)
    }

    suspend fun setConfiguration(config: UserConfig) {
        val credentialId = localDataSource.dataFlow().map { it.userInfo }.first()?.credentials?.firstOrNull()?.credential?.id ?: ""
        dnsApi.setUserConfig(credentialId, config)
    }

    suspend fun setDefaultConfiguration(config: DefaultConfigRequest): DefaultConfigResponse {
        val credentialId = localDataSource.dataFlow().map { it.userInfo }.first()?.credentials?.firstOrNull()?.credential?.id ?: ""
        return dnsApi.setDefaultConfig(credentialId, config)
    }
}
