/*
 * Stores whether protection is enabled as a Boolean, overwriting the previous setting, whether
 * true or false.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun setProtectionEnabledEdit(
    preferences: MutablePreferences,
    protectionEnabled: Boolean,
) {
    preferences[PreferenceKeys.protectionEnabledKey] = protectionEnabled
}
