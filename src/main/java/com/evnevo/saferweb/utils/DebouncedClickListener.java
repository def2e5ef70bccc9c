/*
 * Drops clicks that arrive within 800 ms of the last accepted one and passes the others to a
 * callback along with the clicked view.
 */
package com.evnevo.saferweb.utils;

import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DebouncedClickListener implements View.OnClickListener {
    /**
     * Static, so every instance shares it: an accepted click on one view blocks clicks on all
     * others for the window.
     */
    public static long lastClickTime;
    public final Function1 callback;
    public final int debounceMillis;

    public DebouncedClickListener(Function1 callback) {
        this.debounceMillis = 800;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // A click at 1000 ms after one accepted at 500 ms gives 500, which is below 800, so it is
        // dropped and lastClickTime stays 500.
        if (elapsedRealtime - lastClickTime < this.debounceMillis) {
            return;
        }
        lastClickTime = elapsedRealtime;
        this.callback.invoke(view);
    }
}
