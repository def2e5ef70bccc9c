/*
 * A coroutine scope tied to a view's window attachment, whose coroutines run on the main
 * dispatcher under one Job created with the scope. Once registered as the view's attach-state
 * listener, it cancels that Job when the view detaches and clears the view's view_coroutine_scope
 * tag. Attaching does nothing.
 */
package com.evnevo.saferweb.utils;

import android.view.View;

import com.evnevo.saferweb.R;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class ViewCoroutineScope implements CoroutineScope, View.OnAttachStateChangeListener {
    public final CoroutineContext context;

    public ViewCoroutineScope() {
        Job job = JobKt.Job(null);
        this.context = job.plus(Dispatchers.getMain());
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        JobKt.cancel(this.context, null);
        view.setTag(R.string.view_coroutine_scope, null);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }
}
