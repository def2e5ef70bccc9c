package com.evnevo.saferweb.ui.signin

import com.evnevo.saferweb.domain.signin.SignInUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.RangeHolder
import com.evnevo.saferweb.utils.SingleLiveEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import state.MutableState
import stateutil.stateOf

/**
 * Each property below is delegated to its MutableState, so assigning the property updates the
 * state that observers read.
 */
class SignInViewModel(
    val signInUseCase: SignInUseCase,
    val signUpUseCase: SignUpUseCase,
    val remoteRepository: AuthDataRepository
) :
    BaseViewModel() {
    val uiState = MutableStateFlow<SignInUIState>(DefaultState.instance)
    val emailState: MutableState<String> = stateOf("")
    val passwordState: MutableState<String> = stateOf("")
    /**
     * Validity flags start true so no error appears before the user types.
     */
    val isValidEmailState: MutableState<Boolean> = stateOf(true)
    val isValidPasswordState: MutableState<Boolean> = stateOf(true)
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
    private var response : SignInUIState by responseState
    private var responseSignUp : SignInUIState by responseSignUpState

    val validator = SingleLiveEvent<Any>()
    /**
     * CONFLATED keeps only the newest state; an older unreceived one is overwritten.
     */
    val events = Channel<SignInUIState>(Channel.CONFLATED)


    fun updateEmail(email: String) {
        this.email = email
        isValidEmail = email.isNotBlank() && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
        // Any edit clears the login error and resets the response, so an earlier failure is not
        // shown against new input.
        isLoginError =  false
        setResponse(DefaultState.instance)
        isValidUsernameForSignUp = email.isNotBlank()
    }

    fun updatePassword(password: String) {
        this.password = password
        isValidPassword = password.isNotBlank() && password.length !in RangeHolder.range.min..RangeHolder.range.max
        isLoginError =  false
        // Like updateEmail, a password edit discards any earlier sign-in result.
        setResponse(DefaultState.instance)
        isValidEmailForSignUp = password.isNotBlank() && android.util.Patterns.EMAIL_ADDRESS.matcher(password).matches()
    }

    fun setResponse(uiState: SignInUIState){
        response = uiState
    }

    fun setResponseSignUp(uiState: SignInUIState){
        responseSignUp = uiState
    }
}
