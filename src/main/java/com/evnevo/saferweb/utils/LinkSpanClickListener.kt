/*
 * Runs the click callback, then invalidates the clicked view so that it redraws.
 */
package com.evnevo.saferweb.utils

import android.view.View

internal class LinkSpanClickListener(
    private val onClick: (View) -> Unit
) : (View) -> Unit {
    override fun invoke(v: View) {
        onClick(v)
        v.invalidate()
    }
}
