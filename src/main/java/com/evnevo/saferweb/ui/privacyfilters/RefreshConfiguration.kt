/*
 * Reloads local user data, the remote configuration and the blocked-query count, then rebuilds the
 * item lists. protectionUpdates moves from default to success only if every step completes.
 */
package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState.INSTANCE as SuccessFilterState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

suspend fun ConfigurationViewModel.refreshConfiguration() {
    protectionUpdates.value = DefaultFilterState
    userInfo =
        (localRepository as DataPreferenceStorage).getDataFlow().first()

    (localRepository as DataPreferenceStorage).getReferralId()
    (localRepository as DataPreferenceStorage).isNotificationsDisabled()
    userConfig =
        withContext(Dispatchers.IO) {
            remoteRepository.getConfiguration()
        }
    // Takes the queries of the first statistic with status "blocked". A null list, no match or
    // null queries gives 0, so [allowed 5, blocked 12] gives 12.
    lastUpdated = withContext(Dispatchers.IO) {
        remoteRepository.getStatistic()
    }?.firstOrNull {
        it.status == "blocked"
    }?.queries ?: 0L
    loadAppItems()
    loadCategoryItems()
    loadNativeTrackerItems()
    protectionUpdates.value = SuccessFilterState
}
