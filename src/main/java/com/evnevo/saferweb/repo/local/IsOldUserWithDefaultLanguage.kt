/*
 * Suspends for the first value of IndexedFlow over dataStore.data and 16; null becomes false.
 */
package com.evnevo.saferweb.repo.local

import kotlinx.coroutines.flow.first

suspend fun DataPreferenceStorage.isOldUserWithDefaultLanguage(): Boolean {
		val mappedFlow = IndexedFlow(dataStore.data, 16)
		val value = mappedFlow.first()
		return (value as Boolean?) ?: false
}
