/*
 * Suspension state for PreferenceFlowMapper.emit; a resume stores the result, marks the label and
 * re-invokes emit with null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evnevo.saferweb.repo.local

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

internal class IsOldUserWithDefaultLanguageMap1Continuation(val collector: PreferenceFlowMapper,
		resultContinuation: Continuation<Any?>?
) : ContinuationImpl(resultContinuation) {
		var result:Any?
				= null

		var label : Int
				= 0

		override fun invokeSuspend(result: Result<Any?>): Any? {
				this.result = result
				// the sign bit marks this call as a resumption
				this.label = this.label.or(Integer.MIN_VALUE)
				// Hands back emit's result, or the suspended marker when emit suspends again.
				return this.collector::emit.startCoroutineUninterceptedOrReturn(null, this)
		}
}
