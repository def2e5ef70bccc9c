package com.evnevo.saferweb.repo.local;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Collects the source flow through the transform selected by index; index 18 falls through to the default.
public final class IndexedFlow implements Flow {
    /**
     * Chooses the branch in collect. Any value not listed there, including negatives, 18 and
     * anything above 23, is passed on as 24.
     */
    private final int index;
    private final Flow source;
    /**
     * Takes the source first and the index second. The index is stored without any range check.
     */
    public IndexedFlow(Flow source,int index) {
        this.index = index;
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result;
        // Each listed case passes its own index through unchanged. The switch only alters the
        // value for indexes that have no case of their own.
        switch (index) {
            case 0: result = androidx.activity.f_2.e(collector, 0, source, continuation); break;
            case 1: result = androidx.activity.f_2.e(collector, 1, source, continuation); break;
            case 2: result = androidx.activity.f_2.e(collector, 2, source, continuation); break;
            case 3: result = androidx.activity.f_2.e(collector, 3, source, continuation); break;
            case 4: result = androidx.activity.f_2.e(collector, 4, source, continuation); break;
            case 5: result = androidx.activity.f_2.e(collector, 5, source, continuation); break;
            case 6: result = androidx.activity.f_2.e(collector, 6, source, continuation); break;
            case 7: result = androidx.activity.f_2.e(collector, 7, source, continuation); break;
            case 8: result = androidx.activity.f_2.e(collector, 8, source, continuation); break;
            case 9: result = androidx.activity.f_2.e(collector, 9, source, continuation); break;
            case 10: result = androidx.activity.f_2.e(collector, 10, source, continuation); break;
            case 11: result = androidx.activity.f_2.e(collector, 11, source, continuation); break;
            case 12: result = androidx.activity.f_2.e(collector, 12, source, continuation); break;
            case 13: result = androidx.activity.f_2.e(collector, 13, source, continuation); break;
            case 14: result = androidx.activity.f_2.e(collector, 14, source, continuation); break;
            case 15: result = androidx.activity.f_2.e(collector, 15, source, continuation); break;
            case 16: result = androidx.activity.f_2.e(collector, 16, source, continuation); break;
            case 17: result = androidx.activity.f_2.e(collector, 17, source, continuation); break;
            case 19: result = androidx.activity.f_2.e(collector, 19, source, continuation); break;
            case 20: result = androidx.activity.f_2.e(collector, 20, source, continuation); break;
            case 21: result = androidx.activity.f_2.e(collector, 21, source, continuation); break;
            case 22: result = androidx.activity.f_2.e(collector, 22, source, continuation); break;
            case 23: result = androidx.activity.f_2.e(collector, 23, source, continuation); break;
            default: result = androidx.activity.f_2.e(collector, 24, source, continuation); break;
        }
        // The suspension marker is returned as is so the caller's coroutine suspends. Any
        // completed result is replaced by Unit, because collect yields no value of its own.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
