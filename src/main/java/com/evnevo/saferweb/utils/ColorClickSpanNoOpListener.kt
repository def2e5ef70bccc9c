/*
 * Click listener for color click spans that does nothing with the clicked view.
 */
package com.evnevo.saferweb.utils

import android.view.View

internal object ColorClickSpanNoOpListener : (View) -> Unit {
	override fun invoke(view: View) {
	}
}
