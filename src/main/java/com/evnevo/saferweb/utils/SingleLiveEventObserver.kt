/*
 * Passes a value to observer only when the event's pending flag was true, and clears the flag
 * atomically. Each set therefore yields one delivery.
 */
package com.evnevo.saferweb.utils

import androidx.lifecycle.Observer

internal class SingleLiveEventObserver<T>(
    private val event: SingleLiveEvent<T>,
    private val observer: Observer<in T>
) : (T) -> Unit {
    override fun invoke(t: T) {
        if (event.pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }
}
