/*
 * Asks the server to reset the configuration to its defaults, reloads the configuration and the
 * item lists, then signals success on configUpdates.
 */
package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.managers.Paid
import com.evnevo.saferweb.managers.Trial
import com.evnevo.saferweb.repo.model.dto.config.DefaultConfigRequest
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState.INSTANCE as SuccessFilterState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ConfigurationViewModel.resetToDefaultConfig() {
    userConfig =
        withContext(Dispatchers.IO) {
            // The request flag is true only when the user state is Paid or Trial. The block's
            // value is the configuration fetched after the reset.
            remoteRepository.setDefaultConfiguration(
                DefaultConfigRequest(
                    protectionManager.getUserState() == Paid.INSTANCE || protectionManager.getUserState() == Trial.INSTANCE,
                ),
            )
            withContext(Dispatchers.IO) {
                remoteRepository.getConfiguration()
            }
        }
    loadAppItems()
    loadCategoryItems()
    loadNativeTrackerItems()
    configUpdates.value = SuccessFilterState
}
