package com.evnevo.saferweb.ui.main

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.google.firebase.installations.FirebaseInstallations
import com.evnevo.saferweb.BuildConfig
import com.evnevo.saferweb.R
import com.evnevo.saferweb.domain.signin.FailedSignUpIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoFeatureResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpUserExists
import com.evnevo.saferweb.domain.signin.PlanAlreadyUsed
import com.evnevo.saferweb.domain.signin.SignUpResult
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCaseParams
import com.evnevo.saferweb.domain.signin.SuccessSignUpResult
import com.evnevo.saferweb.managers.LoggingExceptionHandler
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.repo.remote.ClientConfigRepository
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.Result
import delegates.nullableDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class MainViewModel internal constructor(
    private val remoteSource: AuthDataRepository,
    private val signUpUseCase: SignUpUseCase,
    private val clientConfigRepository: ClientConfigRepository
) : BaseViewModel() {

    /**
     * StateFlow keeps only the latest value, so a collector that subscribes late sees just the
     * last action set here, starting from DefaultAction.
     */
    private val eventFlow = MutableStateFlow<MainAction>(DefaultAction.INSTANCE)
    val events = eventFlow.asStateFlow()
    private var userInfoResponseData by nullableDelegate<UserInfoResponseData?>(null)
    private val firebaseIdErrorHandler = LoggingExceptionHandler(1)
    private val startupErrorHandler = LoggingExceptionHandler(2)

    init {
        viewModelScope.launch {
            runStartupTasks()
        }
    }

    /**
     * Returns only after both launched tasks and sendOpenEvents finish; they run concurrently. A
     * launched task's failure goes to its handler, which logs it. Once the device has its token, the
     * client config is fetched and stored.
     */
    internal suspend fun MainViewModel.runStartupTasks() {
        supervisorScope {
            launch(firebaseIdErrorHandler) { fetchFirebaseId() }
            launch(startupErrorHandler) {
                checkUserInfoAndRegister()
                // Routed by now, the splash closes and cancels this model's scope, so the fetch has its own.
                CoroutineScope(Dispatchers.IO).launch(startupErrorHandler) {
                    if (!localRepository.getAuthToken().isNullOrEmpty()) clientConfigRepository.fetchConfiguration()
                }
            }
            sendOpenEvents()
        }
    }

    // Registers when the stored account or user id is missing, otherwise loads the user info.
    internal suspend fun MainViewModel.checkUserInfoAndRegister() {
        val data = localRepository.getDataFlow().first()
        // A null stored value counts as missing, so a first run with nothing saved registers.
        if (data?.account?.id.isNullOrEmpty() || data?.user?.id.isNullOrEmpty()) {
            registerOnUDI()
        } else {
            getUserInfoFromUD()
        }
    }

    private suspend fun sendOpenEvents() {
        localRepository.apply {
            if (isFirstOpened()) {
                sendEvent(techEvent = TechEvent("first_open"))
                setAlreadyOpened()
            }
            val lastVersion = previousVersion.first()
            // With no stored version, the current one is recorded and no update event is sent. Any
            // stored value other than this build's version name counts as an update.
            if (lastVersion == null) {
                setPreviousVersion()
            } else if (lastVersion != BuildConfig.VERSION_NAME) {
                sendEvent(techEvent = TechEvent("update", "success"))
                setPreviousVersion()
            }
        }
    }

    private suspend fun fetchFirebaseId() {
        localRepository.apply {
            if (getAuthToken() == null) {
                // The ID is stored from the completion listener in a new coroutine, so this
                // function returns before saveFirebaseIdFromTask runs. It is fetched only when no auth token
                // is stored.
                FirebaseInstallations.getInstance().id.addOnCompleteListener(FirebaseIdListener(this@MainViewModel))
            }
        }
    }

    private suspend fun getUserInfoFromUD() {
        userInfoResponseData = remoteSource.getUserInfo()
        val userId = userInfoResponseData?.user?.id
        // With no user ID, the login screen is shown with no message, and the terms and email
        // checks are skipped.
        if (userId == null) {
            eventFlow.value = LoginScreenAction(null)
            return
        }

        localRepository.apply {
            if (!isAcceptedTermsAndPrivacyPolicy()) {
                eventFlow.value = WelcomeScreenAction.INSTANCE
                return
            }

            // A non-empty email goes to the main screen whether or not the user is basic.
            if (!TextUtils.isEmpty(userInfoResponseData?.user?.email)) {
                eventFlow.value = MainScreenAction.INSTANCE
                return
            }

            eventFlow.value = if (isBasicUser()) {
                MainScreenAction.INSTANCE
            } else {
                SubscriptionBaseAction.INSTANCE
            }
        }

    }

    private suspend fun registerOnUDI() {
        localRepository.apply {
            when(val signUpResult = signUpUseCase.invoke(SignUpUseCaseParams(getDeviceId()))) {
                is Result.Error -> eventFlow.value = FailedState(R.string.encountered_unexpected_error)
                is Result.Success -> {
                    val result: SignUpResult = signUpResult.data
                    when(result) {
                        is SuccessSignUpResult -> {
                            eventFlow.value = if (isAcceptedTermsAndPrivacyPolicy()) {
                                SubscriptionBaseAction.INSTANCE
                            } else {
                                WelcomeScreenAction.INSTANCE
                            }
                        }
                        is FailedSignUpUserExists -> eventFlow.value = FailedState(R.string.sign_up_failed)
                        is FailedSignUpIncorrectDataResult -> eventFlow.value = FailedState(R.string.encountered_unexpected_error)
                        is FailedSignUpNoNetworkResult -> eventFlow.value = FailedState(R.string.network_problem)
                        is FailedSignUpNoFeatureResult -> eventFlow.value = FailedState(R.string.safer_not_enabled)
                        is PlanAlreadyUsed -> eventFlow.value = LoginScreenAction(R.string.plan_already_used)
                    }
                }
            }
        }
    }

}
