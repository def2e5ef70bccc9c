/*
 * Holds the welcome screen's WelcomeState in a StateFlow and exposes it read-only.
 * continueAsBasicUser publishes LoadingState and then reads the stored account and user ids. If
 * either is empty, it calls registerOnUDI, which signs up with the device id. The sign-up outcome
 * becomes either ContinueAsBasicUserState or an ErrorState carrying a string resource. When both
 * ids exist, it marks the user as basic without signing up. Terms acceptance is persisted
 * separately on the IO dispatcher.
 */
package com.evnevo.saferweb.ui.welcome

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.domain.signin.FailedSignUpIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoFeatureResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpUserExists
import com.evnevo.saferweb.domain.signin.PlanAlreadyUsed
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCaseParams
import com.evnevo.saferweb.domain.signin.SuccessSignUpResult
import com.evnevo.saferweb.ui.welcome.ContinueAsBasicUserState.INSTANCE as ContinueAsBasicUserState
import com.evnevo.saferweb.ui.welcome.DefaultState.INSTANCE as DefaultState
import com.evnevo.saferweb.ui.welcome.LoadingState.INSTANCE as LoadingState
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WelcomeViewModel(
    val signUpUseCase: SignUpUseCase
) : BaseViewModel() {

    /**
     * The cast widens the flow's type to WelcomeState so that other states can be assigned later.
     * The initial value is DefaultState.
     */
    private val events = MutableStateFlow(DefaultState as WelcomeState)

    /**
     * Observers get a read-only view of the flow; only this class assigns events.value.
     */
    val eventsFlow = events.asStateFlow()

    /**
     * This runs in the caller's coroutine, which is viewModelScope when it is reached through
     * continueAsBasicUser.
     */
    suspend fun registerOnUDI() {
        val deviceId = localRepository.getDeviceId()
        val result = signUpUseCase(SignUpUseCaseParams(deviceId))
        when (result) {
            is Result.Success -> {
                // If result.data matches none of the listed types, no branch runs and events keeps
                // its previous value, for example LoadingState.
                when (result.data) {
                    is SuccessSignUpResult -> {
                        // The basic-user flag is stored before ContinueAsBasicUserState is
                        // published.
                        localRepository.setBasicUser(true)
                        events.value = ContinueAsBasicUserState
                    }
                    is FailedSignUpUserExists -> {
                        events.value = ErrorState(R.string.sign_up_failed)
                    }
                    is FailedSignUpIncorrectDataResult -> {
                        // Incorrect data and a Result.Error both show the same unexpected-error
                        // message.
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
                events.value = ErrorState(R.string.encountered_unexpected_error)
            }
        }
    }

  fun acceptedTermsAndPrivacyPolicy(accepted: Boolean) {
    // This is fire-and-forget: the caller gets no signal when the write completes or fails.
    viewModelScope.launch(Dispatchers.IO) {
      localRepository.setAcceptedTermsAndPrivacyPolicy(accepted)
    }
  }

  fun continueAsBasicUser() {
    viewModelScope.launch {
      emitEventState(LoadingState)
      // Only the first emission of the flow is read. A null model or a null account makes userId
      // null.
      val userId = localRepository.getDataFlow().first()?.account?.id
      val model = localRepository.getDataFlow().first()

      // TextUtils.isEmpty treats both null and "" as empty. For example, account.id "abc" with
      // user.id null still leads to registration.
      if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(model?.user?.id)) {
        // register user
        registerOnUDI()
      } else {
        // Both ids are present, so the basic-user path is taken without any sign-up call.
        localRepository.setBasicUser(true)
        emitEventState(ContinueAsBasicUserState)
      }
    }
  }

  /**
   * StateFlow ignores an assignment equal to its current value, so emitting the same state twice
   * notifies collectors only once.
   */
  private fun emitEventState(state: WelcomeState) {
    events.value = state
  }
}
