/*
 * Base ViewModel that gives subclasses injected remote and local repositories, a loading flag and
 * a one-shot error event. runAsync sets loading around a suspend callback and posts HttpException
 * to errorEvent, while other failures from runAsync, sendEvent and launchInScope go to
 * exceptionHandler. getPiCartUrl builds a store URL from a system property plus referral, UTM and
 * user-info query parameters, and getUserInfo supplies that user info from the local data flow.
 * Both cast the local repository to DataPreferenceStorage, so they need that implementation
 * injected.
 */
package com.evnevo.saferweb.utils

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.IndexedFlow
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.remote.EventRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException

open class BaseViewModel : ObservableViewModel(), KoinComponent {

    private val remoteRepository: EventRepository by inject()
    @get:JvmName("localRepository") val localRepository: StoreMarker by inject()
    val loading = MutableLiveData(false)
    val errorEvent = SingleLiveEvent<Exception>()

    /**
     * Built with this view model and passed to every launch in this class.
     */
    val exceptionHandler = CoroutineErrorHandler(this)

    //Public Methods

    suspend fun getPiCartUrl(
        utmSource: String,
        utmMedium: String,
        utmSid: String
    ): String {
        // The base URL comes from a JVM system property and falls back to a built-in default when
        // the property is unset.
        val url = System.getProperty("saferweb.storeUrl", "https://store.example/web-guard/picker")
        val builder = Uri.parse(url).buildUpon()
        // This cast throws ClassCastException if the injected StoreMarker is not a
        // DataPreferenceStorage.
        builder.appendQueryParameter(
            "ruserid",
            (getLocalRepository() as DataPreferenceStorage).getReferralId()
        )
        builder.appendQueryParameter("utm_source", utmSource)
        builder.appendQueryParameter("utm_medium", utmMedium)
        builder.appendQueryParameter("utm_sid", utmSid)
        builder.appendQueryParameter("dnrd", "true")

        // When no user info is stored, the three ud_ parameters are left out entirely.
        getUserInfo()?.let {
            builder.appendQueryParameter("ud_userid", it.user?.id)
            builder.appendQueryParameter("ud_account_id", it.account?.id)
            builder.appendQueryParameter("ud_subscription_id", it.accountSubscription?.subscriptionId)
        }

        return builder.build().toString()
    }

    fun getLocalRepository(): StoreMarker {
        return localRepository
    }

    /**
     * Suspends until the flow emits once, and the cast throws if the emitted value is not a
     * UserInfoResponseData or null.
     */
    suspend fun getUserInfo(): UserInfoResponseData? {
        // The stored data flow is mapped to the user info before taking its first value
        return IndexedFlow((getLocalRepository() as DataPreferenceStorage).getDataFlow(), 24)
                .first() as UserInfoResponseData?
    }
    /**
     * These extensions take a BaseViewModel receiver, which lets them reach the private
     * remoteRepository and exceptionHandler.
     */
    companion object {
        suspend fun BaseViewModel.getAppPiCartUrl(
            utmMedium: String,
            utmSid: String
        ): String {
            // This fixes utm_source to the app value, so getAppPiCartUrl("menu", "42") builds the
            // same URL as getPiCartUrl("sw_android_app", "menu", "42").
            return getPiCartUrl(
                "sw_android_app",
                utmMedium,
                utmSid
            )
        }

        fun BaseViewModel.sendEvent(
            uiEvent: UiEvent? = null,
            techEvent: TechEvent? = null
        ) {
            // Both events are sent in order in one coroutine, UI event first, so if sendUIEvent
            // throws, the tech event is never sent.
            this.viewModelScope.launch(exceptionHandler) {
                uiEvent?.let { remoteRepository.sendUIEvent(it) }
                techEvent?.let { remoteRepository.sendTechEvent(it) }
            }
        }
    }

    /**
     * Loading is set before the callback and cleared in finally, so it resets after success and
     * after any exception. Only HttpException is posted to errorEvent; other exceptions reach
     * exceptionHandler.
     */
    fun runAsync(callBack: suspend () -> Unit) {
        viewModelScope.launch(exceptionHandler) {
            try {
                loading.value = true
                callBack.invoke()
            } catch (httpExp: HttpException) {
                errorEvent.value = httpExp
            } finally {
                loading.value = false
            }
        }
    }

    /** Runs block in viewModelScope; its failures go to exceptionHandler. */
    fun launchInScope(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(exceptionHandler, block = block)
}
