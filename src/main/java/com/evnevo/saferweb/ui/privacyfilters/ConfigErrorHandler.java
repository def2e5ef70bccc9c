/*
 * A coroutine exception handler that forwards each uncaught exception it receives to
 * handleConfigUpdateError on the view model. It does this by launching a new coroutine in the view
 * model's scope.
 */
package com.evnevo.saferweb.ui.privacyfilters;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ConfigErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final PrivacyFiltersViewModel viewModel;

    public ConfigErrorHandler(PrivacyFiltersViewModel privacyFiltersViewModel) {
        // Registering under CoroutineExceptionHandler.Key is what lets the coroutine machinery
        // find this element when it looks up a handler in the context.
        super(CoroutineExceptionHandler.Key);
        this.viewModel = privacyFiltersViewModel;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        PrivacyFiltersViewModel privacyFiltersViewModel = this.viewModel;
        // The failing coroutine is not reused, so the error is handled in a fresh coroutine.
        privacyFiltersViewModel.launchInScope((scope, continuation) -> HandleConfigUpdateErrorKt.handleConfigUpdateError(privacyFiltersViewModel, exception, continuation));
    }
}
