package com.evnevo.saferweb.di;

import kotlinx.coroutines.internal.s_2;

import modules.DiModule;

public abstract class AppModules {
    public static final DiModule viewModelModule = s_2.d(ModuleKt$viewModelModule$1.INSTANCE);
    /**
     * Static finals, so each module is built once when AppModules loads, and all users share that
     * instance.
     */
    public static final DiModule analyticsModule = s_2.d(ModuleKt$analyticsModule$1.INSTANCE);
}
