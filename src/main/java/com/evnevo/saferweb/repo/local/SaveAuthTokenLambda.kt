/*
 * A two-argument suspend lambda that writes authToken into MutablePreferences under
 * PreferenceKeys.authTokenKey. create builds a fresh instance carrying the same token and binds
 * the preferences; invoke runs that copy at once and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evnevo.saferweb.repo.local

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class SaveAuthTokenLambda(
		val authToken: String,
		resultContinuation: Continuation<Any?>?
) : SuspendLambda(2, resultContinuation), Function2<MutablePreferences, Continuation<Unit>, Any?> {
		/**
		 * Stays null until create fills it; invokeSuspend on an unbound instance fails its cast.
		 */
		var preferences: Any?
				= null

		override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
				val functionImpl = SaveAuthTokenLambda(authToken, completion as Continuation<Any?>);
				functionImpl.preferences = value
				return functionImpl as Continuation<Unit>
		}

		/**
		 * invokeSuspend's return is ignored and the call never suspends.
		 */
		override fun invoke(p1: MutablePreferences, p2: Continuation<Unit>): Any? {
				(this.create(p1, p2) as SaveAuthTokenLambda).invokeSuspend(Result.success(Unit))
				return Unit
		}

		override fun invokeSuspend(result: Result<Any?>): Any? {
				val mPrefs = preferences as MutablePreferences
				mPrefs[PreferenceKeys.authTokenKey] = this.authToken
				return Unit
		}
}
