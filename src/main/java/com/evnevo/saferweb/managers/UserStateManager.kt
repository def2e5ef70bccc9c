/*
 * Derives a plan state and a connection state from the first value of the locally stored user data
 * and publishes each through a read-only StateFlow. The flows start at None and NotConnected until
 * a calculate method runs. The non-suspend variants pass their suspend counterparts to
 * launchInScope, so their results appear later, while the Sync variants set the flow before
 * returning. getUserState and isActive read the latest plan value, and only Paid and Trial count
 * as active.
 */
package com.evnevo.saferweb.managers

import android.text.TextUtils
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.utils.launchInScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent

class UserStateManager (
    private val localUserStore: StoreMarker,
) : KoinComponent {

    private val userStateFlow: MutableStateFlow<PlanState> = MutableStateFlow(None.INSTANCE)
    // Java's getUserState() is the PlanState function below (HomeViewModel), not this flow's getter.
    @get:JvmName("userStateFlow")
    val userState: StateFlow<PlanState> = userStateFlow.asStateFlow()

    private val connectionStateFlow = MutableStateFlow<ConnectionState>(NotConnected.INSTANCE)
    val connectionState: StateFlow<ConnectionState> = connectionStateFlow.asStateFlow()

    fun calculateConnectionState() {
        launchInScope {
            calculateConnectionStateSync()
        }
    }

    suspend fun calculateConnectionStateSync() {
        // Only the first emitted value is read, and an empty flow gives NotConnected.
        when (val userInfo = localUserStore.getDataFlow().firstOrNull()) {
            null -> connectionStateFlow.value = NotConnected.INSTANCE
            else -> {
                // A null user or an empty id gives NotConnected; with an id, a non-empty email
                // gives Identified, otherwise Connected.
                connectionStateFlow.value = if (!TextUtils.isEmpty(userInfo.user?.id)) {
                    if (!userInfo.user?.email.isNullOrEmpty()) Identified.INSTANCE else Connected.INSTANCE
                } else {
                    NotConnected.INSTANCE
                }
            }
        }
    }

    fun calculateUserState() {
        launchInScope {
            calculateUserStateSync()
        }
    }

    suspend fun calculateUserStateSync() {
        when (val userInfo = localUserStore.getDataFlow().firstOrNull()) {
            null -> userStateFlow.value = None.INSTANCE
            else -> {
                val accountSubscription = userInfo.accountSubscription
                val isTrial = accountSubscription?.isTrial ?: false
                val endTimeStamp: Long = accountSubscription?.endTime ?: 0
                // endTime is multiplied by 1000 and compared with the current milliseconds; a
                // missing endTime becomes 0, which is always in the past, so such a plan reads as
                // expired.
                val isActiveUntilTime = endTimeStamp * 1000 >= System.currentTimeMillis()
                val isAccountEnabled = userInfo.isEnabled ?: false
                // Trial is decided first, whatever subscriptionId holds; a non-trial account with
                // no subscriptionId is None even when enabled and in date, and a null isEnabled
                // counts as disabled.
                userStateFlow.value = if (isTrial) {
                    if (isAccountEnabled && isActiveUntilTime) Trial.INSTANCE else TrialExpired.INSTANCE
                } else {
                    if (TextUtils.isEmpty(accountSubscription?.subscriptionId)) None.INSTANCE else {
                        if (isAccountEnabled && isActiveUntilTime) Paid.INSTANCE else PaidExpired.INSTANCE
                    }
                }
            }
        }
    }

    fun getUserState(): PlanState = userState.value

    fun isActive(): Boolean {
        return userState.value == Paid.INSTANCE || userState.value == Trial.INSTANCE
    }
}
