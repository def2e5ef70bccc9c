package com.evnevo.saferweb.utils;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * pending marks that a value has been set; the wrapper built in observe receives this event so it can
 * consult that flag.
 */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    public static final String TAG = SingleLiveEvent.class.getSimpleName();
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public final void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Warns when an observer is already active, but the new observer is still registered.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        super.observe(owner, new SingleLiveEventObserver<>(this, observer)::invoke);
    }

    @Override
    public final void setValue(T obj) {
        // pending is set before the value is passed on, so the flag is already true when the
        // wrapped observer runs.
        this.pending.set(true);
        super.setValue(obj);
    }

    @Override
    public final void postValue(T obj) {
        // Sets pending the same way as setValue before passing the value on.
        this.pending.set(true);
        super.postValue(obj);
    }
}
