/*
 * Gives any Context a preferences DataStore backed by the safer_pref file, created on first read
 * and reused for every later read that resolves to the same absolute path.
 */
package com.evnevo.saferweb.repo.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

val Context.dataStore: DataStore<Preferences>
    get() {
        val file = preferencesDataStoreFile("safer_pref")
        // The lock makes lookup-and-create atomic, so two threads reading the property at once
        // cannot build two DataStores for one file.
        return synchronized(dataStores) {
            // The cache is keyed by absolute path, so contexts whose files resolve identically
            // share one store.
            dataStores.getOrPut(file.absolutePath) {
                PreferenceDataStoreFactory.create(
                    migrations = PreferenceStorageDataStoreMigrations(applicationContext),
                    produceFile = { file },
                )
            }
        }
    }

/** One DataStore per file, as DataStore requires: the app's, or each Robolectric test's own. */
private val dataStores = HashMap<String, DataStore<Preferences>>()
