/*
 * Builds a suspend preferences edit that stores the given terms-and-privacy acceptance flag.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun acceptedTermsAndPrivacyPolicyEdit(accepted: Boolean): suspend (MutablePreferences) -> Unit = { preferences ->
    preferences[PreferenceKeys.termsAndPrivacyPolicyKey] = accepted
}
