/*
 * Stateless sign-in state with one shared instance. Any SuccessState equals any other, and all of
 * them hash to one fixed constant.
 */
package com.evnevo.saferweb.ui.signin;

public final class SuccessState extends SignInUIState {
    public static final SuccessState instance = new SuccessState();

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof SuccessState;
    }

    @Override
    public final int hashCode() {
        return 2056742759;
    }

    @Override
    public final String toString() {
        return "SuccessState";
    }
}
