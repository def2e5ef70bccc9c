/*
 * A clickable text span that draws its text in a fixed color, with optional underline and bold,
 * and hands each click to a Kotlin function that takes the clicked view.
 */
package com.evnevo.saferweb.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ColorClickSpan extends ClickableSpan {
    public final boolean bold;
    public Function1 clickListener;
    public final int color;
    public final boolean underline;

    @Override
    public final void onClick(View view) {
        this.clickListener.invoke(view);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The base call applies the default link look first, so the color and underline set next
        // override it.
        super.updateDrawState(textPaint);
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(this.underline);
        // Bold is only ever added; when bold is false, the paint's current typeface is left as it
        // is.
        if (this.bold) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public ColorClickSpan(int color, boolean underline, boolean bold, Function1 listener) {
        this.color = color;
        this.clickListener = ColorClickSpanNoOpListener.INSTANCE;
        this.clickListener = listener;
        this.underline = underline;
        this.bold = bold;
    }
}
