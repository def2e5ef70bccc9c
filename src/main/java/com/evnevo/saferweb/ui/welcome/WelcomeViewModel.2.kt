package com.evnevo.saferweb.ui.welcome

import com.evnevo.saferweb.R
import com.evnevo.saferweb.domain.signin.FailedSignUpIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoFeatureResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpUserExists
import com.evnevo.saferweb.domain.signin.PlanAlreadyUsed
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCaseParams
import com.evnevo.saferweb.domain.signin.SuccessSignUpResult
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class WelcomeViewModel(
    val signInUseCase: SignUpUseCase
) : BaseViewModel() {

    /**
     * The cast widens the flow's type to WelcomeState so other states can be assigned. A StateFlow
     * keeps only the latest value and emits nothing when the new value equals the current one.
     */
    private val events = MutableStateFlow(DefaultState as WelcomeState)

    val eventsFlow = events.asStateFlow()

    suspend fun registerOnUDI() {
        // Throws ClassCastException if localRepository is not a DataPreferenceStorage.
        val deviceId = (localRepository as DataPreferenceStorage).getDeviceId()
        val state = signInUseCase(SignUpUseCaseParams(deviceId))
        when (state) {
            is Result.Success -> {
                when (state.data) {
                    is SuccessSignUpResult -> {
                        (localRepository as DataPreferenceStorage).setBasicUser(true)
                        // The basic-user flag is stored before the state is published, so
                        // observers reacting to it find the flag already set.
                        events.value = ContinueAsBasicUserState
                    }
                    is FailedSignUpUserExists -> {
                        events.value = ErrorState(R.string.sign_up_failed)
                    }
                    is FailedSignUpIncorrectDataResult -> {
                        events.value = ErrorState(R.string.encountered_unexpected_error)
                    }
                    is FailedSignUpNoNetworkResult -> {
                        events.value = ErrorState(R.string.network_problem)
                    }
                    is FailedSignUpNoFeatureResult -> {
                        events.value = ErrorState(R.string.safer_not_enabled)
                    }
                    is PlanAlreadyUsed -> {
                        events.value = ErrorState(R.string.plan_already_used)
                    }
                }
            }
            is Result.Error -> {
                // A call-level error gets the same generic message as incorrect sign-up data.
                events.value = ErrorState(R.string.encountered_unexpected_error)
            }
        }
    }

}
