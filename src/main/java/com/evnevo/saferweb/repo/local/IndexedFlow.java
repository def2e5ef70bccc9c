/*
 * Wraps a source Flow so that collecting it sends the source's emissions into a
 * PreferenceFlowMapper built around the caller's collector and tagged with the stored index. The
 * index is fixed at construction, so one instance always takes the same branch. Each call to
 * collect builds a fresh mapper and starts a new collection of the source. The return value
 * follows the coroutine suspend convention: the suspension marker passes through, and any other
 * result becomes Unit.
 */
package com.evnevo.saferweb.repo.local;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Collects the source flow through the transform selected by index.
public final class IndexedFlow implements Flow {
    /**
     * Chooses the branch in collect. Any value not listed there, including negatives and
     * anything above 23, is passed on as 24.
     */
    private final int index;
    /**
     * Upstream flow; it is collected anew on every collect call, and the instance itself holds no
     * per-collection state.
     */
    private final Flow source;
    /**
     * Neither argument is checked here, and an out-of-range index is stored as given; it is mapped
     * to 24 only when collect runs.
     */
    public IndexedFlow(Flow source,int index) {
        this.index = index;
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result;
        // Every listed case passes the same number as its label, so for 0 to 23 the mapper
        // receives the index unchanged. For example, index 7 builds
        // PreferenceFlowMapper(collector, 7), while -1 or 30 fall to the default branch.
        switch (index) {
            case 0: result = source.collect(new PreferenceFlowMapper(collector, 0), continuation); break;
            case 1: result = source.collect(new PreferenceFlowMapper(collector, 1), continuation); break;
            case 2: result = source.collect(new PreferenceFlowMapper(collector, 2), continuation); break;
            case 3: result = source.collect(new PreferenceFlowMapper(collector, 3), continuation); break;
            case 4: result = source.collect(new PreferenceFlowMapper(collector, 4), continuation); break;
            case 5: result = source.collect(new PreferenceFlowMapper(collector, 5), continuation); break;
            case 6: result = source.collect(new PreferenceFlowMapper(collector, 6), continuation); break;
            case 7: result = source.collect(new PreferenceFlowMapper(collector, 7), continuation); break;
            case 8: result = source.collect(new PreferenceFlowMapper(collector, 8), continuation); break;
            case 9: result = source.collect(new PreferenceFlowMapper(collector, 9), continuation); break;
            case 10: result = source.collect(new PreferenceFlowMapper(collector, 10), continuation); break;
            case 11: result = source.collect(new PreferenceFlowMapper(collector, 11), continuation); break;
            case 12: result = source.collect(new PreferenceFlowMapper(collector, 12), continuation); break;
            case 13: result = source.collect(new PreferenceFlowMapper(collector, 13), continuation); break;
            case 14: result = source.collect(new PreferenceFlowMapper(collector, 14), continuation); break;
            case 15: result = source.collect(new PreferenceFlowMapper(collector, 15), continuation); break;
            case 16: result = source.collect(new PreferenceFlowMapper(collector, 16), continuation); break;
            case 17: result = source.collect(new PreferenceFlowMapper(collector, 17), continuation); break;
            case 18: result = source.collect(new PreferenceFlowMapper(collector, 18), continuation); break;
            case 19: result = source.collect(new PreferenceFlowMapper(collector, 19), continuation); break;
            case 20: result = source.collect(new PreferenceFlowMapper(collector, 20), continuation); break;
            case 21: result = source.collect(new PreferenceFlowMapper(collector, 21), continuation); break;
            case 22: result = source.collect(new PreferenceFlowMapper(collector, 22), continuation); break;
            case 23: result = source.collect(new PreferenceFlowMapper(collector, 23), continuation); break;
            // Gives every unlisted index one shared mapper tag, so 24 is reached both from the
            // value 24 itself and from any out-of-range value.
            default: result = source.collect(new PreferenceFlowMapper(collector, 24), continuation); break;
        }
        // When the source suspends, the marker must be handed back so the caller waits to be
        // resumed through the continuation. Otherwise collection has already finished, and
        // whatever the source returned is replaced by Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
