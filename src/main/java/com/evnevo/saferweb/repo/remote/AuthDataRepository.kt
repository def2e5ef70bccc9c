package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.IndexedFlow
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.token.RefreshTokenRequestData
import com.evnevo.saferweb.repo.network.api.UdApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class AuthDataRepository
/**
 * Constructor for injecting Retrofit and the local preference storage
 */
constructor(
    private val udApi: UdApi,
    private val localDataSource: StoreMarker
) {


    // With no stored token, an empty string is sent instead of null.
    suspend fun getUserInfo() = coroutineScope {
        val token = (localDataSource as DataPreferenceStorage).getAuthToken()
        udApi.getUserInfo(token ?: "")
    }



    // AuthInterceptor ignores this result and reads the token from storage again afterwards.
    suspend fun refreshToken() = coroutineScope {
        // first() suspends until the first emission, then stops collecting.
        val token: String = IndexedFlow((localDataSource as DataPreferenceStorage).dataStore.data, 6).first()
        udApi.refreshToken(RefreshTokenRequestData(token))
    }
}
