/*
 * Runs block each time the lifecycle reaches state and cancels it when the lifecycle falls below
 * that state. The call suspends until the lifecycle is destroyed.
 */
package com.evnevo.saferweb.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

internal suspend fun LifecycleOwner.observeOnLifeCycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) {
    lifecycle.repeatOnLifecycle(state) { observeOnLifeCycleBlock(block) }
}
