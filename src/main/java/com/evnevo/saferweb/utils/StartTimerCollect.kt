/*
 * Collects the flow and hands each value to action. It suspends until the flow completes.
 */
package com.evnevo.saferweb.utils

import kotlinx.coroutines.flow.Flow

internal suspend fun <T> Flow<T>.startTimerCollect(action: (T) -> Unit) =
    collect {
        action.invoke(it)
    }
