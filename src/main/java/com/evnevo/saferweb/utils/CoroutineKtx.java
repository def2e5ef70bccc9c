/*
 * Two helpers for launching coroutines. One starts a block on the main dispatcher in a fresh
 * scope, with a shared logging exception handler as context. The other starts a block in a
 * lifecycle owner's scope, tied to the STARTED state.
 */
package com.evnevo.saferweb.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.evnevo.saferweb.managers.LoggingExceptionHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public abstract class CoroutineKtx {
    /**
     * Every launchInScope call uses this one handler, so uncaught failures from all those
     * coroutines reach it.
     */
    public static final LoggingExceptionHandler launchContext = new LoggingExceptionHandler(4);

    public static void launchInScope(Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        // The scope is built for this call and not kept, so nothing here cancels the coroutine; it
        // runs until the block finishes.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), launchContext, CoroutineStart.DEFAULT, (scope, continuation) -> CoroutineScopeBlockKt.coroutineScopeBlock(scope, block, continuation));
    }

    public static void observeOnLifecycle(LifecycleOwner owner, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Lifecycle.State state = Lifecycle.State.STARTED;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ObserveOnLifeCycleKt.observeOnLifeCycle(owner, state, block, continuation));
    }
}
