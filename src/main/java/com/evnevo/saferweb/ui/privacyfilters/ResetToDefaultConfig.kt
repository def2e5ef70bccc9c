package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.managers.Paid
import com.evnevo.saferweb.managers.Trial
import com.evnevo.saferweb.repo.model.dto.config.DefaultConfigRequest
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.withContext

private suspend fun ConfigurationViewModel.resetToDefaultConfig() {
    userConfig =
        withContext(h0_2.b) {
            remoteRepository.setDefaultConfiguration(
                DefaultConfigRequest(
                    protectionManager.status == Paid || protectionManager.status == Trial,
                ),
            )
            // The block's result is this re-read, so setDefaultConfiguration's return value is
            // unused.
            withContext(h0_2.b) {
                remoteRepository.getConfiguration()
            }
        }
    loadAppItems()
    loadCategoryItems()
    loadNativeTrackerItems()
    configUpdates.h(SuccessFilterState)
}
