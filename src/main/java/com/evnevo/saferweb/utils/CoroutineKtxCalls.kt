/*
 * Both wrappers cast the suspend block with a CoroutineScope receiver to the two-argument function
 * type that CoroutineKtx's statics take, which is how such a block looks from Java.
 */
package com.evnevo.saferweb.utils

import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The extension forms in which Kotlin callers use CoroutineKtx's statics. */
@Suppress("UNCHECKED_CAST")
fun launchInScope(block: suspend CoroutineScope.() -> Unit) =
    CoroutineKtx.launchInScope(block as (CoroutineScope, Continuation<Unit>) -> Any?)

@Suppress("UNCHECKED_CAST")
fun LifecycleOwner.observeOnLifecycle(block: suspend CoroutineScope.() -> Unit) =
    CoroutineKtx.observeOnLifecycle(this, block as (CoroutineScope, Continuation<Unit>) -> Any?)
