/*
 * Stamps app, tech (DNS) and UI event objects in place with shared context: the current time, a
 * whole-hour UTC offset, the default product version, the locale, the Android SDK level, and
 * identifiers. Each of the three prepare methods suspends until the stored user-data flow emits,
 * then reads user, account and subscription ids from that snapshot null-safely. The tech and UI
 * variants also add the auth token and the current connection status from the user state manager,
 * and the UI variant adds the user status.
 */
package com.evnevo.saferweb.repo.model.dto.event

import android.os.Build
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent

/**
 * Every prepare method casts localStore to DataPreferenceStorage, so passing any other StoreMarker
 * makes those calls throw ClassCastException.
 */
class EventDtoCreator(val localStore: StoreMarker, val userStateManager: UserStateManager) :
    KoinComponent {
    suspend fun prepareAppEventObject(appEvent: AppEvent) {
        // first() takes a single snapshot, so later updates are not seen. Null user data, or a
        // null user, account or subscription, leaves that id null.
        val storedUserInfoData = (localStore as DataPreferenceStorage).dataFlow.first()
        appEvent.setClientCreated(Calendar.getInstance().timeInMillis.toString())
        val tz = Calendar.getInstance().timeZone
        // The offset is taken for the current instant, so it includes daylight saving time.
        val offsetMillis = tz.getOffset(Calendar.getInstance().timeInMillis);
        // Integer division truncates toward zero: 19800000 ms (UTC+5:30) gives 5 and -12600000 ms
        // gives -3, so the minutes part is dropped.
        val offsetHours = offsetMillis / 1000 / 60 / 60
        appEvent.setUtcOffset(offsetHours.toString())
        appEvent.setDefaultProductVersion()
        appEvent.setLanguage(Locale.getDefault().toLanguageTag())
        appEvent.setOsVersion(Build.VERSION.SDK_INT.toString())
        appEvent.setRUserId(localStore.getReferralId())
        appEvent.setUdUserId(storedUserInfoData?.user?.id)
        appEvent.setUdDeviceId(localStore.getDeviceId())
        appEvent.setUdAccountId(storedUserInfoData?.account?.id)
        appEvent.setUdSubscriptionId(storedUserInfoData?.accountSubscription?.subscriptionId)
    }

    suspend fun prepareDnsEventObject(techEvent: TechEvent) {
        val storedUserInfoData = (localStore as DataPreferenceStorage).dataFlow.first()
        techEvent.setInstalltime(Calendar.getInstance().timeInMillis.toString())
        val tz = Calendar.getInstance().timeZone
        val offsetMillis = tz.getOffset(Calendar.getInstance().timeInMillis)
        val offsetHours = offsetMillis / 1000 / 60 / 60
        techEvent.setUtcOffset(offsetHours.toString())
        techEvent.setProductVersionToDefault()
        // toString() gives the underscore form such as "en_US", while the app and UI methods use
        // toLanguageTag(), giving "en-US".
        techEvent.setLanguage(Locale.getDefault().toString())
        techEvent.setOsVersion(Build.VERSION.SDK_INT.toString())
        techEvent.setRUserId(localStore.getReferralId())
        techEvent.setUdUserId(storedUserInfoData?.user?.id)
        techEvent.setUdDeviceId(localStore.getDeviceId())
        techEvent.setUdAccountId(storedUserInfoData?.account?.id)
        techEvent.setUdSubscriptionId(storedUserInfoData?.accountSubscription?.subscriptionId)
        techEvent.setGid(localStore.getAuthToken())
        // Reads the connection status value at this moment, without waiting for changes.
        techEvent.setConnectionStatus(userStateManager.connectionState.value.status)
    }

    suspend fun prepareUiEventObject(uiEvent: UiEvent) {
        val storedUserInfoData = (localStore as DataPreferenceStorage).dataFlow.first()
        uiEvent.setInstalltime(Calendar.getInstance().timeInMillis.toString())
        val tz = Calendar.getInstance().timeZone
        val offsetMillis = tz.getOffset(Calendar.getInstance().timeInMillis);
        uiEvent.setUtcOffset(((offsetMillis / 1000 / 60 / 60)).toString())
        uiEvent.setProductVersionToDefault()
        uiEvent.setLanguage(Locale.getDefault().toLanguageTag())
        uiEvent.setOsVersion(Build.VERSION.SDK_INT.toString())
        // Here the device id goes into the RUserId field, and the referral id gets its own setter
        // on the next line.
        uiEvent.setRUserId(localStore.getDeviceId())
        uiEvent.setReferralId(localStore.getReferralId())
        uiEvent.setUdUserId(storedUserInfoData?.user?.id)
        uiEvent.setUdDeviceId(localStore.getDeviceId())
        uiEvent.setUdAccountId(storedUserInfoData?.account?.id)
        uiEvent.setUdSubscriptionId(storedUserInfoData?.accountSubscription?.subscriptionId)
        uiEvent.setGid(localStore.getAuthToken())
        uiEvent.setStatus(userStateManager.userState.value.status)
        uiEvent.setConnectionStatus(userStateManager.connectionState.value.status)
    }
}
