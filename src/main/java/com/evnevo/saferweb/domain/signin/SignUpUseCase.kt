/*
 * Signs a device up for a product. After a connectivity check it sends product id, device id and
 * the stored referral id to the sign-up API and maps the response status to a result. It then
 * saves any returned tokens, fetches user info, and stores that user info only when it holds a
 * credential for the safer_web feature. Each rejection returns its own singleton result object.
 */
package com.evnevo.saferweb.domain.signin

import com.evnevo.saferweb.domain.UseCase
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.signin.SignUpRequestData
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.utils.ConnectivityChecker
import kotlinx.coroutines.Dispatchers

class SignUpUseCase(
    private val remoteSource: AuthDataRepository,
    private val localRepository: StoreMarker,
    private val networkChecker: ConnectivityChecker,
) : UseCase<SignUpUseCaseParams, SignUpResult>(Dispatchers.IO) {

    override suspend fun execute(params: SignUpUseCaseParams): SignUpResult {
        return signUp(params)
    }

    private suspend fun signUp(params: SignUpUseCaseParams): SignUpResult {
        if (!networkChecker.isConnected()) return FailedSignUpNoNetworkResult.INSTANCE
        else {
            val referralId = localRepository.getReferralId()

            val signUpData = SignUpRequestData(
                params.productId,
                params.deviceId,
                referralId,
            )
            // A null response has a null status, so it passes the status checks and ends in the
            // incorrect-data result.
            val data = remoteSource.udApi.signUp(signUpData)
            // Status 2 and 3 mean the user already exists, 4 means the plan was already used
            if (data?.status == 2 || data?.status == 3)
                return FailedSignUpUserExists.INSTANCE
            if (data?.status == 4) {
                return PlanAlreadyUsed.INSTANCE
            }
            // Tokens are written before the user-info checks, so they stay stored even when a
            // later feature check fails.
            if (data?.tokens == null)
                return FailedSignUpIncorrectDataResult.INSTANCE
            else {
                // Each token is saved only when present, and a null one is skipped.
                if (data.tokens.token != null)
                    localRepository.saveAuthToken(data.tokens.token)
                if (data.tokens.refreshToken != null)
                    localRepository.saveRefreshToken(data.tokens.refreshToken)
            }

            // A null user-info response is reported as a missing feature, the same as the checks
            // below.
            val userInfoData = remoteSource.getUserInfo() ?: return FailedSignUpNoFeatureResult.INSTANCE

            // A null feature list, or one without the safer-web feature, gives -1 here.
            val featureId =
                userInfoData.features?.firstOrNull { it.name.contains("safer_web") }?.id ?: -1
            if (featureId == -1)
                return FailedSignUpNoFeatureResult.INSTANCE
            if (userInfoData.credentials.isNullOrEmpty())
                return FailedSignUpNoFeatureResult.INSTANCE
            // For example, if the feature id is 7, this passes only when some credential has
            // featureId 7 and a non-null credential value.
            if (userInfoData.credentials.none { it.featureId == featureId && it.credential != null })
                return FailedSignUpNoFeatureResult.INSTANCE
            else
                localRepository.saveUserInfo(userInfoData)

            return SuccessSignUpResult.INSTANCE
        }
    }

}
