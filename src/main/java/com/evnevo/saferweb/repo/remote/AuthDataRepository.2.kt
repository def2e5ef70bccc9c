package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.api.UdApi
import com.evnevo.saferweb.utils.isTokenExpired
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthDataRepository(
    private val udApi: UdApi,
    private val localDataSource: StoreMarker,
    private val userStateManager: UserStateManager,
    private val sessionManager: SessionManager
) {

    suspend fun getUserInfo(): UserInfoResponseData? {
        // Refresh the stored token first if it has expired
        localDataSource.getPreferences()?.let {
            // Refresh only runs when stored preferences exist and the token is expired, and it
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

    private suspend fun refreshToken() {
        val token = withContext(Dispatchers.IO) {
            udApi.fetchTokens()
        }
        // A null response or token keeps the existing stored token, and no error is raised.
        token?.token?.let {
            localDataSource.saveAuthToken(it)
        }
    }
}
