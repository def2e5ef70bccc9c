package com.evnevo.saferweb.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the fragment's lifecycle and keeps the view-owner observer registered from b until
 * onDestroy.
 */
public final class FragmentViewBindingDelegate$1 implements DefaultLifecycleObserver {
    public final ViewBindingProperty delegate;

    public FragmentViewBindingDelegate$1(ViewBindingProperty viewBindingProperty) {
        this.delegate = viewBindingProperty;
        this.observer = new ViewLifecycleOwnerObserver(viewBindingProperty);
    }

    /**
     * Kept in a field so onDestroy passes the same instance that b passed.
     */
    public final ViewLifecycleOwnerObserver observer;

    @Override // androidx.lifecycle.h_2
    public final void onCreate(LifecycleOwner owner) {
        this.delegate.fragment.getViewLifecycleOwnerLiveData().observeForever(this.observer);
    }

    @Override // androidx.lifecycle.h_2
    public final void onDestroy(LifecycleOwner owner) {
        this.delegate.fragment.getViewLifecycleOwnerLiveData().removeObserver(this.observer);
    }
}
