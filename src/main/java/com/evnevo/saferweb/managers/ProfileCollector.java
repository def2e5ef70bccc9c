package com.evnevo.saferweb.managers;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collector that ignores each emitted value and only refreshes the block filter for the held
 * context.
 */
public final class ProfileCollector implements FlowCollector {
    // 0 collects user config updates, any other value collects user info updates
    public final int type;
    public final BlockDomainManagerImpl this$0;
    public final Context $context;

    public ProfileCollector(BlockDomainManagerImpl blockDomainManagerImpl, Context context, int type) {
        this.type = type;
        this.this$0 = blockDomainManagerImpl;
        this.$context = context;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.type) {
            case 0: {
                Object objUpdateBlockFilter = BlockDomainManagerImpl.updateBlockFilter(this.this$0, this.$context, continuation);
                // Hand the suspension marker back up so the collecting coroutine waits for the
                // update to finish before the next value.
                if (objUpdateBlockFilter == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return objUpdateBlockFilter;
                }
                return Unit.INSTANCE;
            }
            // Every type other than 0 lands here and runs the same refresh.
            default: {
                Object objUpdateBlockFilter = BlockDomainManagerImpl.updateBlockFilter(this.this$0, this.$context, continuation);
                if (objUpdateBlockFilter == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return objUpdateBlockFilter;
                }
                return Unit.INSTANCE;
            }
        }
    }
}
