package com.evnevo.saferweb.utils;

import androidx.lifecycle.Lifecycle$State;
import androidx.lifecycle.a0_2;

import com.evnevo.saferweb.managers.LoggingExceptionHandler;

import coroutines.Launcher;
import functions.BinaryFunction;
import helpers.RuntimeHelpers;

import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.internal.r_2;

public abstract class CoroutineKtx {
    /**
     * A single handler instance is shared by every launchInScope call.
     */
    public static final LoggingExceptionHandler launchContext = new LoggingExceptionHandler(4);

    public static void launchInScope(BinaryFunction block) {
        kotlinx.coroutines.scheduling.e_2 dispatcher = h0_2.a;
        Launcher.launch(RuntimeHelpers.createScope(r_2.a), launchContext, null, new CoroutineKtxKt$coroutineScope$1(block, null), 2);
    }

    public static void observeOnLifecycle(a0_2 a0_2Var, BinaryFunction block) {
        // STARTED is the lifecycle state passed to the observing coroutine along with block.
        Lifecycle$State lifecycle$State = Lifecycle$State.STARTED;
        Launcher.launch(com.bumptech.glide.e_2.y(a0_2Var), null, null, new CoroutineKtxKt$observeOnLifeCycle$1(a0_2Var, lifecycle$State, block, null), 3);
    }
}
