/*
 * Stores the walkthrough-shown flag as a Boolean under userRelatedDataKey, replacing whatever that
 * key held.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun saveWalkThroughIsShownEdit(
    preferences: MutablePreferences,
    walkThroughShown: Boolean,
) {
    preferences[PreferenceKeys.userRelatedDataKey] = walkThroughShown
}
