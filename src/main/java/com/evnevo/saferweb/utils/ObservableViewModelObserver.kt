/*
 * Adapts a no-argument callback to a (Unit) -> Unit observer and ignores the argument.
 */
package com.evnevo.saferweb.utils

internal class ObservableViewModelObserver(private val callback: () -> Unit) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        callback.invoke()
    }
}
