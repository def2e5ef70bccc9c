/*
 * A dialog button listener that reports confirmation by invoking its callback with true, whichever
 * button triggered it; it never passes false.
 */
package com.evnevo.saferweb.utils;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;

    public ConfirmClickListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.callback.invoke(Boolean.TRUE);
    }
}
