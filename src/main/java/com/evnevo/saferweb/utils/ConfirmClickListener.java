package com.evnevo.saferweb.utils;

import android.content.DialogInterface;

import functions.UnaryFunction;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final UnaryFunction callback;

    public ConfirmClickListener(UnaryFunction callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int flag = BaseFragment.DEFAULT_FLAG;
        UnaryFunction callback = this.callback;
        callback.invoke(Boolean.TRUE);
    }
}
