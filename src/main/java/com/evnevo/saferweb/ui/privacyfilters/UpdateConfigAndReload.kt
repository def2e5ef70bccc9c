/*
 * Saves a configuration to the server, reads it back and rebuilds the item lists before signalling
 * success.
 */
package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState.INSTANCE as SuccessFilterState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ConfigurationViewModel.updateConfigAndReload(userConfig: UserConfig) {
    withContext(Dispatchers.IO) {
        remoteRepository.setConfiguration(userConfig)
    }
    // Stores the server's copy, not the argument. The this@ label is needed because the parameter
    // shadows the property.
    this@updateConfigAndReload.userConfig = withContext(Dispatchers.IO) {
        remoteRepository.getConfiguration()
    }
    loadAppItems()
    loadCategoryItems()
    loadNativeTrackerItems()
    configUpdates.value = SuccessFilterState
}
