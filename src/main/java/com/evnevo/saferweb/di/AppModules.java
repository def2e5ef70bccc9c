/*
 * Exposes two Koin modules, one for view models and one for analytics, read from ModuleKt when the
 * class first initializes.
 */
package com.evnevo.saferweb.di;

import org.koin.core.module.Module;

public abstract class AppModules {
    public static final Module viewModelModule = ModuleKt.getViewModelModule();
    public static final Module analyticsModule = ModuleKt.getAnalyticsModule();
}
