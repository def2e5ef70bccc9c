package com.evnevo.saferweb.ui.signin

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.domain.signin.FailedSignUpIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoFeatureResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpUserExists
import com.evnevo.saferweb.domain.signin.FailedSignInIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignInNoNetworkResult
import com.evnevo.saferweb.domain.signin.PlanAlreadyUsed
import com.evnevo.saferweb.domain.signin.SignInUseCaseParams
import com.evnevo.saferweb.domain.signin.SignUpUseCaseParams
import com.evnevo.saferweb.domain.signin.SuccessSignInResult
import com.evnevo.saferweb.domain.signin.SuccessSignUpResult
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.model.dto.signin.Credentials
import com.evnevo.saferweb.ui.signin.SignInViewModel.SignInUIState.DefaultState
import com.evnevo.saferweb.ui.signin.SignInViewModel.SignInUIState.FailedState
import com.evnevo.saferweb.ui.signin.SignInViewModel.SignInUIState.LoadingState
import com.evnevo.saferweb.ui.signin.SignInViewModel.SignInUIState.SuccessState
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves both the sign-in and sign-up screens. Sign-in results go through setResponse and sign-up
 * results through setResponseSignUp, so each screen reads its own state.
 */
class SignInViewModel : BaseViewModel() {

    fun onSignIn(credentials: Credentials) {
        viewModelScope.launch {
            // A blank login returns before any state change, so no loading indicator is shown and
            // no request is sent.
            if (TextUtils.isEmpty(credentials.login)) return@launch
            responseState.h(LoadingState)
            setResponse(LoadingState)
            // The cast to DataPreferenceStorage throws ClassCastException if localRepository is
            // any other type.
            val params = SignInUseCaseParams(
                credentials.login,
                credentials.password,
                (localRepository as DataPreferenceStorage).getDeviceId()
            )

            val data = signInUseCase.invoke(params)
            // Loading is cleared before branching, so every outcome, including errors and unlisted
            // results, ends with the indicator hidden.
            setResponse(DefaultState)
            when (data) {
                is Result.Success -> {
                    when (data.data) {
                        is SuccessSignInResult -> {
                            (localRepository as DataPreferenceStorage).setIsBasicUser(false)
                            responseState.h(SuccessState)
                            setResponse(SuccessState)
                            remoteRepository.activateToken()
                            try {
                                // trySend does not suspend. If delivery fails, it is neither
                                // retried nor reported, and navigation can be skipped without
                                // notice.
                                events.trySend(NavigateToMainScreen.instance).isSuccess
                            } catch (e: Throwable) {}
                            validator.h(null)
                        }
                        is FailedSignInIncorrectDataResult -> {
                            setResponse(FailedState(R.string.error_sign_in_failed))
                        }
                        is FailedSignInNoNetworkResult -> {
                            setResponse(FailedState(R.string.network_problem))
                        }
                        else -> {
                            // Any other success payload is shown to the user as an unexpected
                            // error.
                            setResponse(FailedState(R.string.encountered_unexpected_error))
                        }
                    }
                }
                is Result.Error -> {
                    setResponse(FailedState(R.string.encountered_unexpected_error))
                }
                else -> {}
            }
        }
    }

    /**
     * Sign-up sends only the device id; no typed credentials reach the use case.
     */
    fun onSignUp() {
        viewModelScope.launch {
            setResponseSignUp(LoadingState)
            val params = SignUpUseCaseParams(
                (localRepository as DataPreferenceStorage).getDeviceId()
            )

            val data = signUpUseCase.invoke(params)
            setResponseSignUp(DefaultState)
            when (data) {
                is Result.Success -> {
                    // A result not listed here leaves the sign-up state at DefaultState with no
                    // message.
                    when (data.data) {
                        is SuccessSignUpResult -> {
                            // Only responseState gets SuccessState here; responseSignUpState stays
                            // at DefaultState.
                            responseState.h(SuccessState)

                            // If viewModelScope is cancelled during this one-second pause, the
                            // following call never runs.
                            delay(1000)
                            validator.h(null)
                        }
                        is FailedSignUpUserExists -> {
                            setResponseSignUp(FailedState(R.string.sign_up_failed))
                        }
                        is FailedSignUpIncorrectDataResult -> {
                            setResponseSignUp(FailedState(R.string.encountered_unexpected_error))
                        }
                        is FailedSignUpNoNetworkResult -> {
                            setResponseSignUp(FailedState(R.string.network_problem))
                        }
                        is FailedSignUpNoFeatureResult -> {
                            setResponseSignUp(FailedState(R.string.safer_not_enabled))
                        }

                        is PlanAlreadyUsed -> {
                            setResponseSignUp(FailedState(R.string.plan_already_used))
                        }

                    }
                }
                is Result.Error -> {
                    setResponseSignUp(FailedState(R.string.encountered_unexpected_error))
                }
                else -> {}
            }
        }
    }

}
