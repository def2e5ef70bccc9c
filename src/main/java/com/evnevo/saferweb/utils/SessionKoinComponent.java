/*
 * A Koin component whose sessionManager is built lazily, once and under a lock, by the
 * BuildUserUrlSessionManagerInject initializer given this component; getKoin returns the global
 * Koin context.
 */
package com.evnevo.saferweb.utils;

import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class SessionKoinComponent implements org.koin.core.component.KoinComponent {

    public final Lazy sessionManager = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            new BuildUserUrlSessionManagerInject(this));

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
