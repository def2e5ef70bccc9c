/*
 * Suspend lambda that puts the captured credentials string into MutablePreferences at
 * PreferenceKeys.credentialsKey. invoke creates a fresh copy bound to the given preferences and
 * completion, runs its body right away and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class SaveCredentialsLambda(
		val credentials: String,
		resultContinuation: Continuation<Any?>?
) : SuspendLambda(2, resultContinuation), Function2<MutablePreferences, Continuation<Unit>, Any?> {
		/**
		 * Set only by create; a null here makes the cast in invokeSuspend throw.
		 */
		var preferences: Any?
				= null
		override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
				var functionImpl: SaveCredentialsLambda = SaveCredentialsLambda(credentials, completion as Continuation<Any?>)
				functionImpl.preferences = value
				return functionImpl as Continuation<Unit>
		}
		override fun invoke(p1: MutablePreferences, p2: Continuation<Unit>): Any? {
				(this.create(p1, p2) as SaveCredentialsLambda).invokeSuspend(Result.success(Unit))
				return Unit
		}

		/**
		 * The result parameter is ignored.
		 */
		override fun invokeSuspend(result: Result<Any?>): Any? {
				(preferences as MutablePreferences)[PreferenceKeys.credentialsKey] = credentials
				return Unit
		}
}
