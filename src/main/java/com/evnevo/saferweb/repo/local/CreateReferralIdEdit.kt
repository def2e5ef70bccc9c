/*
 * Returns a suspend preferences edit that writes the given referral id under its key.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun createReferralIdEdit(referralId: String): suspend (MutablePreferences) -> Unit = { preferences ->
    preferences[PreferenceKeys.referralIdKey] = referralId
}
