/*
 * A text view that switches its current typeface to bold the first time it is clicked. It
 * registers itself as its own click listener, so a later setOnClickListener call replaces this
 * behaviour. Nothing resets the bold style.
 */
package com.evnevo.saferweb.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Objects;

public final class BoldTextView extends AppCompatTextView implements View.OnClickListener {
    public BoldTextView(Context context, AttributeSet attrs) {
        super(Objects.requireNonNull(context), attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
