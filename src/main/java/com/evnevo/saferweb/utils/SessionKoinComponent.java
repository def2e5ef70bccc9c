package com.evnevo.saferweb.utils;

import di.Container;
import dicontext.GlobalContainer;

import kotlin.LazyThreadSafetyMode;

public final class SessionKoinComponent implements org.koin.core.component.a_2 {

    public final kotlin.c_2 sessionManager = kotlin.e_2.c(LazyThreadSafetyMode.SYNCHRONIZED,
            new ViewExtensionsKt$buildUserUrl$sessionManager$1$special$$inlined$inject$default$1(this));

    @Override
    public final Container c() {
        // Dependencies always come from the single process-wide container, so every instance
        // shares the same objects.
        return GlobalContainer.get();
    }
}
