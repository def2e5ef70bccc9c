package com.evnevo.saferweb.ui.welcome;

import android.view.View;

import com.evnevo.saferweb.R;

import coroutines.Launcher;

import kotlin.reflect.l_2;

import kotlinx.coroutines.h0_2;

import navigation.FragmentNavigationKt;

/**
 * One listener class serves both welcome buttons, and the action value fixed at construction picks
 * the branch on every click.
 */
public final class WelcomeButtonClickListener implements View.OnClickListener {
    public final int action;
    public final SubscriptionBaseWelcomeFragment fragment;

    public WelcomeButtonClickListener(SubscriptionBaseWelcomeFragment subscriptionBaseWelcomeFragment, int action) {
        this.action = action;
        this.fragment = subscriptionBaseWelcomeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        SubscriptionBaseWelcomeFragment subscriptionBaseWelcomeFragment = this.fragment;
        // Only action 0 continues as a basic user; any other value, not just 1, goes to sign-in.
        switch (action) {
            case 0:
                l_2[] continueProperties = SubscriptionBaseWelcomeFragment.delegatedProperties;
                // The click is tracked before the launch or navigation, so it is recorded even if
                // that step throws.
                subscriptionBaseWelcomeFragment.trackClick("continue");
                WelcomeViewModel welcomeViewModel = (WelcomeViewModel) subscriptionBaseWelcomeFragment.viewModel.getValue();
                Launcher.launch(com.bumptech.glide.d_2.x(welcomeViewModel), h0_2.b, null, new WelcomeViewModel$continueAsBasicUser$1(welcomeViewModel, null), 2);
                return;
            default:
                l_2[] signInProperties = SubscriptionBaseWelcomeFragment.delegatedProperties;
                subscriptionBaseWelcomeFragment.trackClick("sign_in");
                FragmentNavigationKt.navigate(subscriptionBaseWelcomeFragment, new androidx.navigation.a_2(R.id.action_subscriptionBaseWelcomeFragment_to_signInFragment));
                return;
        }
    }
}
