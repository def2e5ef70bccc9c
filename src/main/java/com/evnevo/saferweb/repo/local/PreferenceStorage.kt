package com.evnevo.saferweb.repo.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Existing values in the SharedPreferences file of the same name are migrated into this DataStore
 * on first access.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "safer_pref",
    produceMigrations = { context -> listOf(SharedPreferencesMigration(context, "safer_pref")) }
)
