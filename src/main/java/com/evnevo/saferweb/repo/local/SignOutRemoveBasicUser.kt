/*
 * Deletes the stored basic-user entry from DataStore preferences while they are being edited.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.removeBasicUser() {
    remove(key = PreferenceKeys.basicUserKey)
}
