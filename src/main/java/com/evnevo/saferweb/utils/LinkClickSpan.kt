/*
 * A clickable text span that draws as an underlined link in the paint's link colour and, when
 * tapped, passes the tap to the listener in the second slot of its pair.
 */
package com.evnevo.saferweb.utils

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import kotlin.Pair

class LinkClickSpan(private val clickAction: Pair<String, View.OnClickListener>) : ClickableSpan() {

    override fun onClick(widget: View) {
        val spanned = (widget as TextView).text
        // Moving the selection to offset 0 clears any highlight left on the tapped text; the casts
        // expect a TextView whose text is Spannable.
        Selection.setSelection((spanned as Spannable), 0)
        widget.invalidate()

        with(clickAction) {
            second.onClick(widget)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = true
    }

}
