/*
 * A dialog button listener that dismisses the clicked dialog, whichever button was pressed.
 */
package com.evnevo.saferweb.utils;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
