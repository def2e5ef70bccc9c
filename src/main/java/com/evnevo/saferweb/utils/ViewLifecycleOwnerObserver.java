/*
 * Clears the delegate's cached binding when it receives a null lifecycle owner from the live data
 * it watches.
 */
package com.evnevo.saferweb.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public final class ViewLifecycleOwnerObserver implements Observer {
    public final ViewBindingProperty delegate;

    public ViewLifecycleOwnerObserver(ViewBindingProperty viewBindingProperty) {
        this.delegate = viewBindingProperty;
    }

    @Override
    public final void onChanged(Object value) {
        LifecycleOwner viewLifecycleOwner = (LifecycleOwner) value;
        // Non-null owners are ignored; the binding is only reset here and never created.
        if (viewLifecycleOwner == null) {
            this.delegate.binding = null;
        }
    }
}
