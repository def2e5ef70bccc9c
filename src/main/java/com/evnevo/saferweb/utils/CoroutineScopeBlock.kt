/*
 * Runs the given suspend block with this scope as its receiver.
 */
package com.evnevo.saferweb.utils

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.coroutineScopeBlock(block: suspend CoroutineScope.() -> Unit) {
    block.invoke(this)
}
