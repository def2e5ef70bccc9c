/*
 * Suspension state for DataPreferenceStorage.isFirstOpened; each resume stores the result, sets
 * the label's sign bit and re-enters isFirstOpened with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evnevo.saferweb.repo.local

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

internal class IsFirstOpenedContinuation(
		val storage: DataPreferenceStorage,
		resultContinuation: Continuation<Any?>?
) : ContinuationImpl(resultContinuation) {
		var result: Any? = null
		/**
		 * OR-ing in Integer.MIN_VALUE is idempotent: a label already negative stays the same on a
		 * second resume.
		 */
		var label : Int = 0

		override fun invokeSuspend(result: Result<Any?>): Any? {
				this.result = result
				// the sign bit marks this call as a resumption
				this.label = this.label.or(Integer.MIN_VALUE)
				return this.storage::isFirstOpened.startCoroutineUninterceptedOrReturn(this)
		}
}
