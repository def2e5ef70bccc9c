package com.evnevo.saferweb.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the fragment's lifecycle and keeps the view-owner observer registered from onCreate until
 * onDestroy.
 */
public final class FragmentLifecycleBindingObserver implements DefaultLifecycleObserver {
    public final ViewBindingProperty delegate;

    public FragmentLifecycleBindingObserver(ViewBindingProperty viewBindingProperty) {
        this.delegate = viewBindingProperty;
        this.observer = new ViewLifecycleOwnerObserver(viewBindingProperty);
    }

    /**
     * Kept in a field so onDestroy passes the same instance that onCreate passed.
     */
    public final ViewLifecycleOwnerObserver observer;

    @Override
    public final void onCreate(LifecycleOwner owner) {
        this.delegate.fragment.getViewLifecycleOwnerLiveData().observeForever(this.observer);
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        this.delegate.fragment.getViewLifecycleOwnerLiveData().removeObserver(this.observer);
    }
}
