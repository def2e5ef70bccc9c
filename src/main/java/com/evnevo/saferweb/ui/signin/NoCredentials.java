/*
 * Stateless sign-in state with a shared instance. Any NoCredentials equals any other, and all of
 * them hash to one fixed value.
 */
package com.evnevo.saferweb.ui.signin;

public final class NoCredentials extends SignInUIState {
    public static final NoCredentials instance = new NoCredentials();

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof NoCredentials;
    }

    @Override
    public final int hashCode() {
        return -392092542;
    }

    @Override
    public final String toString() {
        return "NoCredentials";
    }
}
