/*
 * Stores the given refresh token string under its preference key, overwriting any previous token.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun saveRefreshTokenEdit(
    preferences: MutablePreferences,
    refreshToken: String,
) {
    preferences[PreferenceKeys.refreshTokenKey] = refreshToken
}
