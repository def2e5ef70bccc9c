package com.evnevo.saferweb.repo.remote

import android.os.Build
import com.evnevo.saferweb.BuildConfig
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.config.ConfigMetadata
import com.evnevo.saferweb.repo.network.api.ConfigApi
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Client configuration repository.
 * This class is responsible for fetching and storing user configuration data.
 *
 * @property local Storage for preferences and client data.
 * @property configApi API for fetching user configuration.
 */
internal class ClientConfigRepository(
    private val local: StoreMarker,
    private val configApi: ConfigApi
) {

    /**
     * Fetches the user configuration from the remote API and saves it locally.
     */
    suspend fun fetchConfiguration() {
        // uuid and aflt both carry the referral id.
        val configMetadata = ConfigMetadata(
            Build.VERSION.SDK_INT.toString(),
            Locale.getDefault().toString(),
            "reason_safer_web",
            BuildConfig.VERSION_NAME,
            local.getRandomForABTesting(),
            local.getReferralId(),
            local.getReferralId(),
            local.getAuthToken()
        )
        // Only the request runs on the IO dispatcher. If it throws, saveClientConfig is never
        // reached and the stored config stays unchanged.
        val config = withContext(Dispatchers.IO) {
            configApi.getUserConfig(configMetadata)
        }
        local.saveClientConfig(config)
    }
}
