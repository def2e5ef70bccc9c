/*
 * Stores the given Firebase ID under its key, overwriting any value already set.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun saveFirebaseIdEdit(
    preferences: MutablePreferences,
    firebaseId: String,
) {
    preferences[PreferenceKeys.firebaseIdKey] = firebaseId
}
