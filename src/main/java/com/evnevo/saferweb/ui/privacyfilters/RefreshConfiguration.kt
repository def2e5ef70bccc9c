package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import kotlinx.coroutines.flow.h_2
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.withContext

/**
 * SuccessFilterState is reached only if every fetch and load above completes without throwing.
 */
private suspend fun ConfigurationViewModel.refreshConfiguration() {
    protectionUpdates.h(DefaultFilterState)
    userInfo =
        h_2.f((localRepository as DataPreferenceStorage).getDataFlow())

    (localRepository as DataPreferenceStorage).getReferralId()
    (localRepository as DataPreferenceStorage).isNotificationsDisabled()
    userConfig =
        withContext(h0_2.b) {
            remoteRepository.getConfiguration()
        }
    lastUpdated = withContext(h0_2.b) {
        remoteRepository.getStatistic()
    }.firstOrNull {
        it.status == "blocked"
    }?.queries ?: 0L
    loadAppItems()
    loadCategoryItems()
    loadNativeTrackerItems()
    protectionUpdates.h(SuccessFilterState)
}
