/*
 * Stores the given basic-user flag, replacing any earlier value; true and false are both written.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun setBasicUserEdit(
    preferences: MutablePreferences,
    basicUser: Boolean,
) {
    preferences[PreferenceKeys.basicUserKey] = basicUser
}
