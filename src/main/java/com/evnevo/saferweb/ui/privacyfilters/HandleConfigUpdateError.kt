package com.evnevo.saferweb.ui.privacyfilters

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Logs the error, then relaunches the configuration and item-list load in viewModelScope.
 */
private suspend fun ConfigurationViewModel.handleConfigUpdateError(e: Throwable) {
    Log.e(this::class.java.simpleName, "Exception ${e.message}", e)
    configUpdates.h(DefaultFilterState)
    viewModelScope.launch(scheduler) {
        userConfig = withContext(h0_2.b) {
            remoteRepository.getConfiguration()
        }
        loadAppItems()
        loadCategoryItems()
        loadNativeTrackerItems()
    }
    // Reached right after the launch is started, before the reload finishes.
    configUpdates.h(FailureFilterState)
}
