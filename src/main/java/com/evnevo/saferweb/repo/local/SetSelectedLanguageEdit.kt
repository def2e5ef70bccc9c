/*
 * Stores the selected language string under its key; the value is saved as given, without checks.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun setSelectedLanguageEdit(
    preferences: MutablePreferences,
    selectedLanguage: String,
) {
    preferences[PreferenceKeys.languageSelectedKey] = selectedLanguage
}
