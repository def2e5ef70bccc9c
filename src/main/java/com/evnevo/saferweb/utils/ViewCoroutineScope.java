package com.evnevo.saferweb.utils;

import android.view.View;

import com.evnevo.saferweb.R;

import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.h1_2;
import kotlinx.coroutines.internal.r_2;
import kotlinx.coroutines.y_2;
import misc.MiscUtils;
import runtime.RuntimeHelpers;

/**
 * Coroutine scope tied to one view: when the view leaves its window, every coroutine in this scope
 * is cancelled and its tag entry is cleared.
 */
public final class ViewCoroutineScope implements y_2, View.OnAttachStateChangeListener {
    public final kotlin.coroutines.h_2 context;

    public ViewCoroutineScope() {
        h1_2 job = MiscUtils.newJob();
        kotlinx.coroutines.scheduling.e_2 scheduler = h0_2.a;
        this.context = job.B(r_2.a);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        RuntimeHelpers.cancel(this.context, null);
        // Cleared so a later lookup under this tag key does not find the cancelled scope.
        view.setTag(R.string.view_coroutine_scope, null);
    }

    @Override
    public final kotlin.coroutines.h_2 y() {
        return this.context;
    }
}
