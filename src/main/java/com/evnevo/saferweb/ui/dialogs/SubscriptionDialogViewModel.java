/*
 * Starts the subscription flow from a dialog without making the caller wait. openSubscription
 * checks its arguments, then launches goToSubscription in the view model's scope, passing itself,
 * the fragment, the event names and the coroutine's continuation.
 */
package com.evnevo.saferweb.ui.dialogs;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelKt;
import com.evnevo.saferweb.utils.BaseViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionDialogViewModel extends BaseViewModel {
    /**
     * Returns at once; the subscription flow runs in the coroutine launched below.
     * privacyViewModel is the one argument not null-checked, so it may be null.
     */
    public final void openSubscription(
            Fragment fragment,
            String screenComponentName,
            String utmMedium,
            String screenEventId,
            Function2<String, String, Unit> privacyViewModel) {
        // These checks run before the launch, so a null argument throws here in the caller and not
        // later inside the coroutine.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(screenComponentName, "screenComponentName");
        Intrinsics.checkNotNullParameter(utmMedium, "utmMedium");
        Intrinsics.checkNotNullParameter(screenEventId, "screenEventId");
        // The coroutine runs in viewModelScope, so it is cancelled if the view model is cleared
        // before the flow ends.
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                (scope, continuation) -> GoToSubscriptionKt.goToSubscription(this, utmMedium, screenComponentName, screenEventId, privacyViewModel, fragment, continuation));
    }
}
