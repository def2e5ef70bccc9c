/*
 * Writes the given device ID under the device ID key, replacing any earlier value.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun saveDeviceIdEdit(
    preferences: MutablePreferences,
    deviceId: String,
) {
    preferences[PreferenceKeys.deviceIdKey] = deviceId
}
