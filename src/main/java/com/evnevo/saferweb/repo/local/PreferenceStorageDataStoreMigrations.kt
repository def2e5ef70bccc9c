package com.evnevo.saferweb.repo.local

import android.content.Context
import androidx.datastore.preferences.SharedPreferencesMigration

// Moves all keys of the legacy "safer_pref" SharedPreferences into the DataStore.
internal val PreferenceStorageDataStoreMigrations =
    { context: Context ->
        listOf(SharedPreferencesMigration(context, "safer_pref"))
    }
