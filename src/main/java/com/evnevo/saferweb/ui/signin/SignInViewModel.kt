/*
 * Holds the input and result state for the sign-in screen and, through the same fields, for the
 * sign-up screen. Text edits come in through updateEmail and updatePassword. These store the
 * value, recompute the validity flags for both screens and reset the sign-in response. onSignIn
 * and onSignUp each run a use case in viewModelScope and move their own response state through
 * Loading, Default and a final Success or Failed state, mirroring each step into uiState. On
 * success both update navigateToMain, which the screen observes in order to navigate, and onSignIn
 * also pushes NavigateToMainScreen into events.
 */
package com.evnevo.saferweb.ui.signin

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.domain.signin.FailedSignInIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignInNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoFeatureResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpUserExists
import com.evnevo.saferweb.domain.signin.PlanAlreadyUsed
import com.evnevo.saferweb.domain.signin.SignInUseCase
import com.evnevo.saferweb.domain.signin.SignInUseCaseParams
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCaseParams
import com.evnevo.saferweb.domain.signin.SuccessSignInResult
import com.evnevo.saferweb.domain.signin.SuccessSignUpResult
import com.evnevo.saferweb.repo.model.dto.signin.Credentials
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.ui.signin.LoadingState.instance as LoadingState
import com.evnevo.saferweb.ui.signin.SuccessState.instance as SuccessState
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.RangeHolder
import com.evnevo.saferweb.utils.Result
import com.evnevo.saferweb.utils.SingleLiveEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import state.MutableState
import stateutil.stateOf

/**
 * Serves both the sign-in and sign-up screens. Sign-in results go through setResponse and sign-up
 * results through setResponseSignUp, so each screen reads its own state.
 * Each property below is delegated to its MutableState, so assigning the property updates the
 * state that observers read.
 */
class SignInViewModel(
    val signInUseCase: SignInUseCase,
    val signUpUseCase: SignUpUseCase,
    val remoteRepository: AuthDataRepository
) :
    BaseViewModel() {
    /**
     * Both setResponse and setResponseSignUp write here, so it holds the latest state from either
     * flow, while responseState and responseSignUpState stay separate.
     */
    val uiState = MutableStateFlow<SignInUIState>(DefaultState.instance)
    val emailState: MutableState<String> = stateOf("")
    val passwordState: MutableState<String> = stateOf("")
    val isValidEmailState: MutableState<Boolean> = stateOf(true)
    val isValidPasswordState: MutableState<Boolean> = stateOf(true)
    /**
     * The sign-up screen uses the email field for a username and the password field for an email
     * address, and these two flags judge the text under those meanings.
     */
    val isValidUsernameForSignUpState : MutableState<Boolean> = stateOf(true)
    val isValidEmailForSignUpState : MutableState<Boolean> = stateOf(true)
    val isLoginErrorState: MutableState<Boolean> = stateOf(false)
    val responseState: MutableState<SignInUIState> = stateOf<SignInUIState>(DefaultState.instance)
    val responseSignUpState: MutableState<SignInUIState> = stateOf<SignInUIState>(DefaultState.instance)

    private var email: String by emailState

    private var password: String by passwordState

    private var isLoginError: Boolean by isLoginErrorState
    var isValidEmail: Boolean by isValidEmailState
    var isValidPassword: Boolean by isValidPasswordState
    private var isValidUsernameForSignUp: Boolean by isValidUsernameForSignUpState
    private var isValidEmailForSignUp: Boolean by isValidEmailForSignUpState
    // Renamed on the JVM only: setResponse below is the public setter.
    @set:JvmName("setResponseValue")
    private var response : SignInUIState by responseState
    // Renamed on the JVM only: setResponseSignUp below is the public setter.
    @set:JvmName("setResponseSignUpValue")
    private var responseSignUp : SignInUIState by responseSignUpState

    val navigateToMain = SingleLiveEvent<Any>()
    /**
     * CONFLATED keeps only the latest undelivered state, so trySend never suspends and a newer
     * value replaces an unread one.
     */
    val events = Channel<SignInUIState>(Channel.CONFLATED)


    fun updateEmail(email: String) {
        this.email = email
        isValidEmail = email.isNotBlank() && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
        // Any edit clears the login error and returns the sign-in response to DefaultState, so a
        // shown sign-in failure disappears once the user types.
        isLoginError =  false
        setResponse(DefaultState.instance)
        // The same text read as a sign-up username: any non-blank value counts as valid.
        isValidUsernameForSignUp = email.isNotBlank()
    }

    fun updatePassword(password: String) {
        this.password = password
        isValidPassword = password.isNotBlank() && password.length !in RangeHolder.range
        isLoginError =  false
        setResponse(DefaultState.instance)
        // On the sign-up screen this field holds an email address, so it is checked against the
        // email pattern rather than as a password.
        isValidEmailForSignUp = password.isNotBlank() && android.util.Patterns.EMAIL_ADDRESS.matcher(password).matches()
    }

    /**
     * Changes only responseState, so an edit leaves responseSignUpState, and any sign-up failure
     * in it, as it was.
     */
    fun setResponse(uiState: SignInUIState){
        response = uiState
        this.uiState.value = uiState
    }

    fun setResponseSignUp(uiState: SignInUIState){
        responseSignUp = uiState
        this.uiState.value = uiState
    }

    fun onSignIn(credentials: Credentials) {
        viewModelScope.launch {
            // An empty login ends the coroutine before any state change, so no loading is shown.
            if (TextUtils.isEmpty(credentials.login)) return@launch
            setResponse(LoadingState)
            val params = SignInUseCaseParams(
                credentials.login,
                credentials.password,
                localRepository.getDeviceId()
            )

            val result = signInUseCase.invoke(params)
            // Clears loading as soon as the call returns, so each branch below starts from
            // DefaultState, and a Result that is neither Success nor Error leaves it there.
            setResponse(DefaultState.instance)
            when (result) {
                is Result.Success -> {
                    when (result.data) {
                        is SuccessSignInResult -> {
                            localRepository.setIsBasicUser(false)
                            setResponse(SuccessState)
                            try {
                                events.trySend(NavigateToMainScreen.instance).isSuccess
                            } catch (e: Throwable) {}
                            // Assigning navigateToMain notifies its observer, and the null payload
                            // is never read.
                            navigateToMain.value = null
                        }
                        is FailedSignInIncorrectDataResult -> {
                            setResponse(FailedState(R.string.error_sign_in_failed))
                        }
                        is FailedSignInNoNetworkResult -> {
                            setResponse(FailedState(R.string.network_problem))
                        }
                        else -> {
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

    fun onSignUp() {
        viewModelScope.launch {
            // Unlike onSignIn, no input check runs first, and the only parameter is the device id
            // from localRepository.
            setResponseSignUp(LoadingState)
            val params = SignUpUseCaseParams(
                localRepository.getDeviceId()
            )

            val result = signUpUseCase.invoke(params)
            setResponseSignUp(DefaultState.instance)
            when (result) {
                is Result.Success -> {
                    // A data type not listed here matches no branch and leaves the sign-up state
                    // at DefaultState.
                    when (result.data) {
                        is SuccessSignUpResult -> {
                            setResponseSignUp(SuccessState)

                            // Keeps SuccessState on screen for one second before the navigation
                            // event fires. If viewModelScope is cancelled during the wait, no
                            // navigation follows.
                            delay(1000)
                            navigateToMain.value = null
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
