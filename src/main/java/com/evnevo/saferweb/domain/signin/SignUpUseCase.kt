package com.evnevo.saferweb.domain.signin

import com.evnevo.saferweb.domain.UseCase
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.signin.SignUpRequestData
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.utils.ConnectivityChecker
import kotlinx.coroutines.h0_2

class SignUpUseCase(
    private val remoteSource: AuthDataRepository,
    private val localRepository: StoreMarker,
    private val networkChecker: ConnectivityChecker,
) : UseCase<SignUpUseCaseParams, SignUpResult>(h0_2.b) {

    override suspend fun execute(parameters: SignUpUseCaseParams): SignUpResult {
        return signUp(parameters)
    }

    private suspend fun signUp(parameters: SignUpUseCaseParams): SignUpResult {
        // Offline fails before any stored value or the API is touched.
        if (!networkChecker.isConnected()) return FailedSignUpNoNetworkResult
        else {
            val referralId = localRepository.getReferralId()

            val signUpData = SignUpRequestData(
                productId = parameters.productId,
                deviceId = parameters.deviceId,
                referralId = referralId,
            )
            val data = remoteSource.api.signUp(signUpData)
            // Status 2 and 3 mean the user already exists, 4 means the plan was already used
            if (data?.status == 2 || data?.status == 3)
                return FailedSignUpUserExists
            if (data?.status == 4) {
                return PlanAlreadyUsed
            }
            // Any status other than 2, 3 or 4 still needs tokens; a missing token object counts as
            // bad data.
            if (data?.tokens == null)
                return FailedSignUpIncorrectDataResult
            else {
                // Tokens are saved before user info is fetched, so later failures leave them
                // stored.
                if (data.tokens.authToken != null)
                    localRepository.saveAuthToken(data.tokens.authToken)
                if (data.tokens.refreshToken != null)
                    localRepository.saveRefreshToken(data.tokens.refreshToken)
            }

            val userInfoData = remoteSource.getUserInfo() ?: return FailedSignUpNoFeatureResult

            // Only a null feature list gives -1 here.
            val featureId =
                userInfoData.features?.first { it.name.contains("safer_web") }?.id ?: -1
            if (featureId == -1)
                return FailedSignUpNoFeatureResult
            if (userInfoData.credentials.isNullOrEmpty())
                return FailedSignUpNoFeatureResult
            // User info is saved only when a credential for the matched feature is non-null.
            if (userInfoData.credentials.none { it.featureId == featureId && it.credential != null })
                return FailedSignUpNoFeatureResult
            else
                localRepository.saveUserInfo(userInfoData)

            return SuccessSignUpResult
        }
    }

}
