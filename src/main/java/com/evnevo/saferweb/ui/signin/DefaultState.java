/*
 * Stateless sign-in state with one shared instance. Because equals matches by type, any
 * DefaultState compares equal to it, and hashCode is a fixed constant.
 */
package com.evnevo.saferweb.ui.signin;

public final class DefaultState extends SignInUIState {
    public static final DefaultState instance = new DefaultState();

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof DefaultState;
    }

    @Override
    public final int hashCode() {
        return 2058553321;
    }

    @Override
    public final String toString() {
        return "DefaultState";
    }
}
