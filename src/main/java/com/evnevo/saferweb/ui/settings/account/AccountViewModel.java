/*
 * Keeps the session manager passed to its constructor in a final field and adds nothing else to
 * BaseViewModel.
 */
package com.evnevo.saferweb.ui.settings.account;

import com.evnevo.saferweb.managers.SessionManager;
import com.evnevo.saferweb.utils.BaseViewModel;

/**
 * ViewModel for the account settings screen.
 */
public final class AccountViewModel extends BaseViewModel {
    public final SessionManager userManager;

    public AccountViewModel(SessionManager sessionManager) {
        this.userManager = sessionManager;
    }
}
