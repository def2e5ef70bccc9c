/*
 * Stateless sign-in state exposed as a shared instance. equals accepts any LoadingState, and every
 * instance returns the same constant hash.
 */
package com.evnevo.saferweb.ui.signin;

public final class LoadingState extends SignInUIState {
    public static final LoadingState instance = new LoadingState();

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof LoadingState;
    }

    @Override
    public final int hashCode() {
        return -174284338;
    }

    @Override
    public final String toString() {
        return "LoadingState";
    }
}
