/*
 * Writes the protection-enabled flag to local storage, which must be a DataPreferenceStorage.
 */
package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.local.DataPreferenceStorage

private suspend fun ConfigurationViewModel.storeProtectionStateInStorage(checked: Boolean) {
    (localRepository as DataPreferenceStorage).setProtectionEnabled(checked)
}
