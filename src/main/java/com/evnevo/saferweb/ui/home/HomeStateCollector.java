/*
 * A FlowCollector that HomeFragment uses for two flows, selected by index. Index 0 receives
 * Boolean protection flags and mirrors them onto the binding's toggleSwitch; any other index
 * receives FilterState values and refreshes the status icons on success. emit does its work inline
 * and returns Unit.INSTANCE.
 */
package com.evnevo.saferweb.ui.home;

import com.evnevo.saferweb.ui.privacyfilters.FailureFilterState;
import com.evnevo.saferweb.ui.privacyfilters.FilterState;
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.jvm.internal.Intrinsics;

public final class HomeStateCollector implements FlowCollector<Object> {

    /* Selects which collected flow this instance handles. */
    public final int index;
    public final HomeFragment fragment;

    public HomeStateCollector(HomeFragment homeFragment, int index) {
        this.index = index;
        this.fragment = homeFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        switch (this.index) {
            case 0:
                // Flow 0 must emit Booleans; the cast sits outside the try, so a value of the
                // wrong type escapes emit.
                boolean protectionEnabled = ((Boolean) obj).booleanValue();
                try {
                    // The switch is touched only while the fragment is visible, and any exception
                    // from the binding or the switch is printed and swallowed, so it never reaches
                    // the collecting flow.
                    if (this.fragment.isVisible()) {
                        this.fragment.getBinding().toggleSwitch.setChecked(protectionEnabled);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                FilterState filterState = (FilterState) obj;
                // Only SuccessFilterState.INSTANCE passes both tests, so FailureFilterState and
                // any other state leave the icons as they are.
                if (!Intrinsics.areEqual(filterState, FailureFilterState.INSTANCE)
                        && Intrinsics.areEqual(filterState, SuccessFilterState.INSTANCE)) {
                    this.fragment.updateStatusIcons();
                    break;
                }
                break;
        }
        return unit;
    }
}
