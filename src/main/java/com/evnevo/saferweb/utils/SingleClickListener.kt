/*
 * Forwards each click, with its view, straight to the wrapped listener.
 */
package com.evnevo.saferweb.utils

import android.view.View

internal class SingleClickListener(
    private val listener: (View) -> Unit
) : (View) -> Unit {
    override fun invoke(v: View) {
        listener.invoke(v)
    }
}
