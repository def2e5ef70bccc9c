/*
 * Focus listener for two sign-in fields. Both indices behave alike: the fragment's updateUI runs
 * only when a field loses focus, and nothing happens when it gains focus.
 */
package com.evnevo.saferweb.ui.signin;

import android.view.View;

public final class SignInFocusListener implements View.OnFocusChangeListener {
    public final int index;
    public final SignInFragment fragment;

    public SignInFocusListener(SignInFragment signInFragment, int index) {
        this.index = index;
        this.fragment = signInFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int index = this.index;
        SignInFragment fragment = this.fragment;
        switch (index) {
            case 0: {
                if (!hasFocus) {
                    fragment.updateUI();
                }
                return;
            }
            // Same as case 0, so every index other than 0 behaves identically.
            default: {
                if (!hasFocus) {
                    fragment.updateUI();
                }
                return;
            }
        }
    }
}
