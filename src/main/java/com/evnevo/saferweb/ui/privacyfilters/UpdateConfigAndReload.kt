package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.withContext

private suspend fun ConfigurationViewModel.updateConfigAndReload(userConfig: UserConfig) {
    withContext(h0_2.b) {
        remoteRepository.setConfiguration(userConfig)
    }
    // Qualified this assigns the property, not the parameter; the value is re-read after saving.
    this@updateConfigAndReload.userConfig = withContext(h0_2.b) {
        remoteRepository.getConfiguration()
    }
    loadAppItems()
    loadCategoryItems()
    loadNativeTrackerItems()
    configUpdates.h(SuccessFilterState)
}
