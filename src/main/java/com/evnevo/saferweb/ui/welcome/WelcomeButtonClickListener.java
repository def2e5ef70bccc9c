/*
 * Handles taps on two buttons of the fragment, with the action number given at construction
 * choosing which one. Each tap first records a click label through trackClick. It then either asks
 * the fragment's view model to continue as a basic user or navigates to the sign-in screen.
 */
package com.evnevo.saferweb.ui.welcome;

import android.view.View;

import com.evnevo.saferweb.R;

import androidx.navigation.ActionOnlyNavDirections;

import navigation.FragmentNavigationKt;

public final class WelcomeButtonClickListener implements View.OnClickListener {
    public final int action;
    public final SubscriptionBaseWelcomeFragment fragment;

    public WelcomeButtonClickListener(SubscriptionBaseWelcomeFragment subscriptionBaseWelcomeFragment, int action) {
        this.action = action;
        this.fragment = subscriptionBaseWelcomeFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SubscriptionBaseWelcomeFragment subscriptionBaseWelcomeFragment = this.fragment;
        // Only 0 means continue; every other value, not just 1, takes the sign-in path.
        switch (action) {
            case 0:
                subscriptionBaseWelcomeFragment.trackClick("continue");
                subscriptionBaseWelcomeFragment.getViewModel().continueAsBasicUser();
                return;
            default:
                subscriptionBaseWelcomeFragment.trackClick("sign_in");
                FragmentNavigationKt.navigate(subscriptionBaseWelcomeFragment, new ActionOnlyNavDirections(R.id.action_subscriptionBaseWelcomeFragment_to_signInFragment));
                return;
        }
    }
}
