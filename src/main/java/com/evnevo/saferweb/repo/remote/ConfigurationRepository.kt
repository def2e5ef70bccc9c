package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.api.DnsApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * A repository for fetching dynamic configuration data.
 */
internal class ConfigurationRepository(
    private val localDataSource: StoreMarker,
    private val dnsApi: DnsApi
) {

    /**
     * Fetches the default configuration from the server for the first stored credential.
     *
     * @return The default configuration object.
     */
    suspend fun getDefaultConfiguration() = run {
        // Only the first emitted value is read. With no data, no credentials or a failed cast, the
        // id falls back to an empty string.
        val credentialId = (localDataSource as DataPreferenceStorage).getDataFlow()
            .map {
                it as? UserInfoResponseData
            }
            .first()?.credentials?.firstOrNull()?.credential?.id.orEmpty()
        // The request is still sent when the id is empty.
        dnsApi.getDefaults(credentialId)
    }
}
