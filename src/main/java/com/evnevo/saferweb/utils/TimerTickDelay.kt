package com.evnevo.saferweb.utils

import kotlinx.coroutines.delay

/**
 * Cancellable wait; cancellation throws CancellationException instead of returning after time.
 */
internal suspend fun timerTickDelay(time: Long) = delay(time)
