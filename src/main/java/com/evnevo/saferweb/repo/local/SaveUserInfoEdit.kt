/*
 * Stores the user info string under the same key that removeUserInfoEdit clears.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun saveUserInfoEdit(
    preferences: MutablePreferences,
    userInfo: String,
) {
    preferences[PreferenceKeys.userInfoKey] = userInfo
}
