package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences
import com.evnevo.saferweb.BuildConfig

private suspend fun setPreviousVersionEdit(preferences: MutablePreferences) {
    // Writes the running build's version name, as setPreviousVersion does.
    preferences[PreferenceKeys.previousVersionKey] = BuildConfig.VERSION_NAME
}
