package com.evnevo.saferweb.utils;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.e1_2;

import companions.Companion;

import functions.ObserverFunction;

/**
 * Events go through a SingleLiveEvent, so only one observer is notified of each value.
 */
public class ObservableViewModel extends e1_2 {
    public static final int initialCount;
    public final SingleLiveEvent liveEvent = new SingleLiveEvent();

    static {
        initialCount = 0;
        new Companion(19, 0);
    }

    public final void observe(a0_2 a0_2Var, ObserverFunction observer) {
        // The observer is wrapped before registration; the wrapper is created fresh on every call.
        this.liveEvent.d(a0_2Var, new androidx.lifecycle.g_2(4, new ObservableViewModel$observe$1(observer)));
    }
}
