/*
 * Logs a configuration update failure, marks the update as failed and starts a background reload
 * of the configuration and the item lists.
 */
package com.evnevo.saferweb.ui.privacyfilters

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.ui.privacyfilters.FailureFilterState.INSTANCE as FailureFilterState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun ConfigurationViewModel.handleConfigUpdateError(e: Throwable) {
    Log.e(this::class.java.simpleName, "Exception ${e.message}", e)
    configUpdates.value = DefaultFilterState
    // launch returns at once, so FailureFilterState below is set before this reload runs, and
    // reload errors go to contentFetchExceptionHandler.
    viewModelScope.launch(contentFetchExceptionHandler) {
        userConfig = withContext(Dispatchers.IO) {
            remoteRepository.getConfiguration()
        }
        loadAppItems()
        loadCategoryItems()
        loadNativeTrackerItems()
    }
    configUpdates.value = FailureFilterState
}
