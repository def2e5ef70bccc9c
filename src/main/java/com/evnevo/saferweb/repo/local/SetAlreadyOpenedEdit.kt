/*
 * Writes false to the first-time-opened flag; internal, so callable anywhere in the module.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setAlreadyOpenedEdit(preferences: MutablePreferences) {
    preferences[PreferenceKeys.firstTimeOpenedKey] = false
}
