package com.evnevo.saferweb.utils;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.k0_2;

public final class ViewLifecycleOwnerObserver implements k0_2 {
    public final ViewBindingProperty delegate;

    public ViewLifecycleOwnerObserver(ViewBindingProperty viewBindingProperty) {
        this.delegate = viewBindingProperty;
    }

    /**
     * A null owner means the fragment's view is gone, so the binding is dropped rather than kept
     * pointing at old views. Non-null owners are ignored.
     */
    @Override // androidx.lifecycle.k0_2
    public final void a(Object value) {
        a0_2 viewLifecycleOwner = (a0_2) value;
        ViewBindingProperty viewBindingProperty = this.delegate;
        if (viewLifecycleOwner == null) {
            viewBindingProperty.binding = null;
        }
    }
}
