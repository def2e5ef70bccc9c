package com.evnevo.saferweb.ui.dialogs;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.d_2;
import com.evnevo.saferweb.utils.BaseViewModel;

import coroutines.FragmentKt;

import privacy.PrivacyViewModel;

import checks.NullChecks;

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
        NullChecks.checkParameterNotNull(fragment, "fragment");
        NullChecks.checkParameterNotNull(screenComponentName, "screenComponentName");
        NullChecks.checkParameterNotNull(utmMedium, "utmMedium");
        NullChecks.checkParameterNotNull(screenEventId, "screenEventId");
        FragmentKt.launch(
                d_2.x(this),
                null,
                null,
                new SubscriptionViewModel$goToSubscription$1(this, utmMedium, screenEventId, screenComponentName, privacyViewModel, fragment, null),
                3);
    }
}
