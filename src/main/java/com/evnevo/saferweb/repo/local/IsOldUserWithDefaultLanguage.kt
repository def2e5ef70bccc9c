package com.evnevo.saferweb.repo.local

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.h_2

suspend fun DataPreferenceStorage.isOldUserWithDefaultLanguage(): Boolean {
		val mappedFlow = MappedPreferenceFlow(dataStore.data, 16)
		val value = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
				h_2.f(mappedFlow, continuation)
		}
		// A null result counts as false, so callers always receive a non-null Boolean.
		return (value as Boolean?) ?: false
}
