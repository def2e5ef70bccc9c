/*
 * A view model base that holds a single-event live data and lets a lifecycle owner subscribe a
 * no-argument callback to it, wrapped as an observer.
 */
package com.evnevo.saferweb.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ObservableViewModel extends ViewModel {
    public static final int initialCount;
    public final SingleLiveEvent<Unit> liveEvent = new SingleLiveEvent<>();

    static {
        initialCount = 0;
    }

    public final void observe(LifecycleOwner owner, Function0<Unit> observer) {
        this.liveEvent.observe(owner, new ObservableViewModelObserver(observer)::invoke);
    }
}
