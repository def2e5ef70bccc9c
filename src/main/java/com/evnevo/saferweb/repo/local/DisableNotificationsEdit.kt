/*
 * Makes a suspend preferences edit that records whether notifications are disabled, replacing any
 * earlier value.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun disableNotificationsEdit(disabled: Boolean): suspend (MutablePreferences) -> Unit = { preferences ->
    preferences[PreferenceKeys.disableNotificationsKey] = disabled
}
