package com.evnevo.saferweb.utils;

import android.util.Log;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.j0_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * pending marks that a value has been set; the wrapper built in d receives this event so it can
 * consult that flag.
 */
public final class SingleLiveEvent extends j0_2 {
    public static final String TAG = SingleLiveEvent.class.getSimpleName();
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override // androidx.lifecycle.j0_2
    public final void d(a0_2 owner, androidx.lifecycle.g_2 observer) {
        // Warns when c is positive, but the new observer is still registered.
        if ((this.c > 0 ? 1 : null) != null) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        super.d(owner, new androidx.lifecycle.g_2(5, new SingleLiveEvent$observe$1(this, observer)));
    }

    @Override // androidx.lifecycle.j0_2
    public final void g(Object obj) {
        // pending is set before the value is passed on, so the flag is already true when the
        // wrapped observer runs.
        this.pending.set(true);
        super.g(obj);
    }

    @Override // androidx.lifecycle.j0_2
    public final void h(Object obj) {
        // Sets pending the same way as g before passing the value on.
        this.pending.set(true);
        super.h(obj);
    }
}
