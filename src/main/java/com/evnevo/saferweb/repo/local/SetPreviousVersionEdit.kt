package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun setPreviousVersionEdit(preferences: MutablePreferences) {
    // Always writes the fixed string "5.3.0", whatever version is running.
    preferences[PreferenceKeys.previousVersionKey] = "5.3.0"
}
