/*
 * Click listener serving five sign-up screen controls by construction index. Indices 0 and 1 and
 * the default each send a UI event naming the tapped control. Index 2 also opens a support link
 * with the user id filled in, index 3 navigates to sign-in, and the default additionally checks
 * the input before starting sign-up.
 */
package com.evnevo.saferweb.ui.signin;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.repo.model.dto.event.UiEvent;
import com.evnevo.saferweb.utils.BaseViewModel;
import com.evnevo.saferweb.utils.ViewExtensionsKt;

import kotlin.reflect.KProperty;

import navigation.FragmentNavigationKt;

public final class SignUpClickListener implements View.OnClickListener {
    public final int index;
    public final SignUpFragment fragment;

    public SignUpClickListener(SignUpFragment signUpFragment, int index) {
        this.index = index;
        this.fragment = signUpFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        SignUpFragment fragment = this.fragment;
        switch (index) {
            case 0: {
                // The event and action arguments stay null here, unlike case 2, which sets them to
                // ui_action and click.
                BaseViewModel.Companion.sendEvent(fragment.getViewModel(), new UiEvent(null, null, fragment.getScreenName(), "full_name_textbox", null, null, 4194291), null);
                return;
            }
            case 1: {
                BaseViewModel.Companion.sendEvent(fragment.getViewModel(), new UiEvent(null, null, fragment.getScreenName(), "email_address_textbox", null, null, 4194291), null);
                return;
            }
            case 2: {
                String link = fragment.getString(R.string.contact_support_link_sign_up);
                // The placeholder-filled link is built once and used for both the event and
                // openUrl, so the logged URL matches the one opened.
                final String supportLink = ViewExtensionsKt.replaceUserIdPlaceholder(fragment, link);
                BaseViewModel.Companion.sendEvent(fragment.getViewModel(), new UiEvent("ui_action", "click", fragment.getScreenName(), "contact_support_link", supportLink, null, 4194272), null);
                ViewExtensionsKt.openUrl(fragment, supportLink);
                return;
            }
            case 3: {
                FragmentNavigationKt.navigate(fragment, new ActionOnlyNavDirections(R.id.action_signUpFragment_to_signInFragment));
                return;
            }
            default: {
                // The event is sent before any check, so it is logged even when sign-up does not
                // start.
                BaseViewModel.Companion.sendEvent(fragment.getViewModel(), new UiEvent(null, null, fragment.getScreenName(), "sign_in_here_button", null, null, 4194291), null);
                SignInViewModel signInViewModel = fragment.getViewModel();
                String email = String.valueOf(fragment.getBinding().emailInput.getText());
                String password = String.valueOf(fragment.getBinding().passwordInput.getText());
                // Sign-up starts only when both validity states are true and neither input is
                // empty. Empty input sets the NoCredentials response, while a failed validity
                // check does nothing at all.
                if (signInViewModel.isValidEmailForSignUpState().getValue()) {
                    if (signInViewModel.isValidUsernameForSignUpState().getValue()) {
                        if (email.length() != 0 && password.length() != 0) {
                            signInViewModel.onSignUp();
                        } else {
                            signInViewModel.setResponseSignUp(NoCredentials.instance);
                        }
                    }
                }
                return;
            }
        }
    }
}
