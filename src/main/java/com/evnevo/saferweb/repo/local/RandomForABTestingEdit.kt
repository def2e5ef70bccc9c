/*
 * Builds a suspend preferences edit that stores the String held in a mutable reference.
 */
package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal fun randomForABTestingEdit(random: Ref.ObjectRef<Any>): suspend (MutablePreferences) -> Unit = { preferences ->
    preferences[PreferenceKeys.randomNumberKey] = random.element as String
}
