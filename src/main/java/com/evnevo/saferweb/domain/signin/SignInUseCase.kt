/*
 * Signs a user in on Dispatchers.IO through the UseCase base. It checks connectivity, calls the
 * remote sign-in, stores the returned tokens and fetches user info. It succeeds only when a
 * feature whose name contains "safer_web" has a non-null credential. Each outcome is a shared
 * INSTANCE of a result type.
 */
package com.evnevo.saferweb.domain.signin

import android.util.Log
import com.evnevo.saferweb.domain.UseCase
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.signin.Credentials
import com.evnevo.saferweb.repo.model.dto.signin.SignInRequestData
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.utils.ConnectivityChecker
import kotlinx.coroutines.Dispatchers

class SignInUseCase(private val remoteSource: AuthDataRepository,
                    private val localSource: StoreMarker,
                    private val connectivityChecker: ConnectivityChecker) :
    UseCase<SignInUseCaseParams, SignInResult>(Dispatchers.IO) {


    override suspend fun execute(params: SignInUseCaseParams): SignInResult {
        //  Check if device is connected to any network
        if (!connectivityChecker.isConnected()) {
            // Offline exits before any remote call, so nothing is stored.
            return FailedSignInNoNetworkResult.INSTANCE
        }

        val authResult = remoteSource.udApi.signIn(SignInRequestData(
                params.login,
                params.password,
                params.deviceId,
                params.productId
        ))

        Log.i("TEEEEST", "authResuls status is " + authResult?.status)

        // A null authResult matches neither branch and ends as the no-feature result.
        when {
            // Status 2 is checked first, so it fails even when tokens are present.
            authResult?.status == 2 -> //    Check for incorrect data
                return FailedSignInIncorrectDataResult.INSTANCE
            // Tokens are saved before the feature check and stay stored even if a failure is
            // returned below.
            authResult?.tokens != null -> {
                // Trying to save auth and refresh tokens
                val tokens = authResult.tokens
                tokens?.token?.let { localSource.saveAuthToken(it) }
                tokens?.refreshToken?.let { localSource.saveRefreshToken(it) }

                // Get feature from api
                val userInfo = remoteSource.getUserInfo()
                // Id of feature that we need inside response
                var saferWebFeatureId =
                    userInfo?.features?.firstOrNull { it.name.contains("safer_web") }?.id ?: -1

                // Check if requested feature exists
                if (saferWebFeatureId != -1) {
                    // Start search inside settings and check if credential exist
                    userInfo?.credentials?.let {
                        // Needs at least one credential with the found feature id and a non-null
                        // credential. For example, with id 7, the credentials [{featureId 3},
                        // {featureId 7, credential set}] succeed.
                        if (!it.none {
                                it.featureId == saferWebFeatureId && it.credential != null
                            }) {
                            // Save credentials
                            localSource.saveCredentials(Credentials(params.login, params.password))
                            localSource.saveUserInfo(userInfo)
                            return SuccessSignInResult.INSTANCE
                        } else return FailedSignInNoFeatureResult.INSTANCE
                    } ?: return FailedSignInNoFeatureResult.INSTANCE
                } else {
                    // No feature name contained "safer_web", so the id kept its -1 default.
                    return FailedSignInNoFeatureResult.INSTANCE
                }
            }

            else -> return FailedSignInNoFeatureResult.INSTANCE
        }
    }
}
