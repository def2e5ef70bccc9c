/*
 * Singleton-style sign-in state with a public constructor. Since equals matches by type, new
 * instances equal the shared instance and share its constant hash.
 */
package com.evnevo.saferweb.ui.signin;

public final class NavigateToMainScreen extends SignInUIState {
    public static final NavigateToMainScreen instance = new NavigateToMainScreen();

    public NavigateToMainScreen() {
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof NavigateToMainScreen;
    }

    @Override
    public final int hashCode() {
        return 1472600685;
    }

    @Override
    public final String toString() {
        return "NavigateToMainScreen";
    }
}
