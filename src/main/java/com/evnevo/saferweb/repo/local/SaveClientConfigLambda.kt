/*
 * Suspend lambda over MutablePreferences that stores clientConfig under
 * PreferenceKeys.clientConfigKey. invoke goes through create, which copies clientConfig into a new
 * instance and attaches the preferences, then runs that instance's body synchronously.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class SaveClientConfigLambda(
		val clientConfig: String,
		resultContinuation: Continuation<Any?>?
) : SuspendLambda(2, resultContinuation), Function2<MutablePreferences, Continuation<Unit>, Any?> {
		var  preferences:Any?
				= null
		/**
		 * value arrives untyped and is only cast to MutablePreferences when the body runs.
		 */
		override fun create(value:Any?, completion:Continuation<*>): Continuation<Unit> {
				var functionImpl:SaveClientConfigLambda = SaveClientConfigLambda(clientConfig, completion as Continuation<Any?>)
				functionImpl.preferences = value
				return functionImpl as Continuation<Unit>
		}

		/**
		 * Always returns Unit, whatever invokeSuspend produced.
		 */
		override fun invoke(p1:MutablePreferences, p2:Continuation<Unit>): Any? {
				(this.create(p1, p2) as SaveClientConfigLambda).invokeSuspend(Result.success(Unit))
				return Unit
		}

		override fun invokeSuspend(result: Result<Any?>): Any? {
				(preferences as MutablePreferences)[PreferenceKeys.clientConfigKey] = clientConfig
				return Unit
		}
}
