/*
 * Suspends for time milliseconds by delegating to delay, so cancellation ends the wait.
 */
package com.evnevo.saferweb.utils

import kotlinx.coroutines.delay

internal suspend fun timerDelay(time: Long) = delay(time)
