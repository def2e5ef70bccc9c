package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.IndexedFlow
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.token.RefreshTokenRequestData
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.api.UdApi
import com.evnevo.saferweb.utils.isTokenExpired
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class AuthDataRepository
/**
 * Constructor for injecting Retrofit and the local preference storage
 */
constructor(
    val udApi: UdApi,
    private val localDataSource: StoreMarker,
    private val userStateManager: UserStateManager,
    private val sessionManager: SessionManager
) {

    suspend fun getUserInfo(): UserInfoResponseData? {
        // Refresh the stored token first if it has expired
        localDataSource.getAuthToken()?.let {
            // Refresh only runs when a token is stored and has expired, and it
            // finishes before the fetch below.
            if (it.isTokenExpired()) {
                refreshToken()
            }
        }
        val data = withContext(Dispatchers.IO) {
            udApi.fetchUserInfo()
        }
        // A null response leaves the stored and published user info unchanged.
        data?.let {
            localDataSource.saveUserInfo(it)
            (sessionManager as SessionManagerImpl).userInfoState.value = it
        }
        // User and connection state are recalculated even when no user info was received
        userStateManager.calculateUserStateSync()
        userStateManager.calculateConnectionStateSync()
        return data
    }

    suspend fun refreshToken() {
        val token = withContext(Dispatchers.IO) {
            udApi.fetchTokens()
        }
        // A null response or token keeps the existing stored token, and no error is raised.
        token?.token?.let {
            localDataSource.saveAuthToken(it)
        }
    }

    // With no stored token, an empty string is sent instead of null.
    private suspend fun UdApi.fetchUserInfo() = coroutineScope {
        val token = localDataSource.getAuthToken()
        udApi.getUserInfo(token ?: "")
    }



    // AuthInterceptor ignores this result and reads the token from storage again afterwards.
    private suspend fun UdApi.fetchTokens() = coroutineScope {
        // first() suspends until the first emission, then stops collecting.
        val token: String = IndexedFlow((localDataSource as DataPreferenceStorage).dataStore.data, 6).first() as String
        udApi.refreshToken(RefreshTokenRequestData(token))
    }
}
