/*
 * Sign-in state carrying a string resource id for the failure message. Two instances are equal
 * exactly when their ids match, and hashCode and toString derive from that id alone, giving text
 * such as FailedState(messageRes=5).
 */
package com.evnevo.saferweb.ui.signin;

public final class FailedState extends SignInUIState {
    public final int messageRes;

    public FailedState(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailedState)) {
            return false;
        }
        FailedState that = (FailedState)other;
        return this.messageRes == that.messageRes;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.messageRes);
    }

    @Override
    public final String toString() {
        return new StringBuilder("FailedState(messageRes=").append(this.messageRes).append(")").toString();
    }
}
