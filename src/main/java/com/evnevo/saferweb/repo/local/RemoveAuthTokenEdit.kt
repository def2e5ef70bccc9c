/*
 * Removes the stored auth token entry from the given mutable preferences.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun removeAuthTokenEdit(preferences: MutablePreferences) {
    preferences.remove(PreferenceKeys.authTokenKey)
}
