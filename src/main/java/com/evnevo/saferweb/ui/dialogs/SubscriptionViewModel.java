package com.evnevo.saferweb.ui.dialogs;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.d_2;
import com.evnevo.saferweb.utils.BaseViewModel;

import coroutines.FragmentKt;

import privacy.PrivacyViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionViewModel extends BaseViewModel {
    /**
     * Returns at once; the subscription flow runs in the coroutine launched below.
     * privacyViewModel is the one argument not null-checked, so it may be null.
     */
    public final void goToSubscription(
            Fragment fragment,
            String screenComponentName,
            String utmMedium,
            String screenEventId,
            PrivacyViewModel privacyViewModel) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(screenComponentName, "screenComponentName");
        Intrinsics.checkNotNullParameter(utmMedium, "utmMedium");
        Intrinsics.checkNotNullParameter(screenEventId, "screenEventId");
        FragmentKt.launch(
                d_2.x(this),
                null,
                null,
                new SubscriptionViewModel$goToSubscription$1(this, utmMedium, screenEventId, screenComponentName, privacyViewModel, fragment, null),
                3);
    }
}
