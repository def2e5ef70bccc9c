/*
 * Removes the user info entry, the same key that saveUserInfoEdit writes.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun removeUserInfoEdit(preferences: MutablePreferences) {
    preferences.remove(PreferenceKeys.userInfoKey)
}
