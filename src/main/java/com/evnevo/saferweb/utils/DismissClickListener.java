package com.evnevo.saferweb.utils;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int flag = BaseFragment.DEFAULT_FLAG;
        dialogInterface.dismiss();
    }
}
