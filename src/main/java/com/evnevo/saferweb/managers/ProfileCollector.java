/*
 * Flow collector that asks BlockDomainManagerImpl to update the block filter for the held context
 * on every emitted value, and ignores the value itself. It passes its continuation straight
 * through, so the update can suspend the collecting coroutine.
 */
package com.evnevo.saferweb.managers;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProfileCollector implements FlowCollector {
    // 0 collects user config updates, any other value collects user info updates
    public final int type;
    public final BlockDomainManagerImpl manager;
    public final Context context;

    public ProfileCollector(BlockDomainManagerImpl manager, Context context, int type) {
        this.type = type;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Both branches make the same updateBlockFilter call. If the call returns
        // COROUTINE_SUSPENDED, that marker is handed back unchanged so the collector suspends.
        // Otherwise the update's own result is replaced by Unit, because emit yields no value.
        switch (this.type) {
            case 0: {
                Object updateResult = BlockDomainManagerImpl.updateBlockFilter(this.manager, this.context, continuation);
                if (updateResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return updateResult;
                }
                return Unit.INSTANCE;
            }
            default: {
                Object updateResult = BlockDomainManagerImpl.updateBlockFilter(this.manager, this.context, continuation);
                if (updateResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return updateResult;
                }
                return Unit.INSTANCE;
            }
        }
    }
}
