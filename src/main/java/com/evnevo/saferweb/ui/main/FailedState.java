/*
 * A MainAction carrying one int, messageRes, compared by value, so two FailedState objects with
 * the same messageRes are equal.
 */
package com.evnevo.saferweb.ui.main;


public final class FailedState extends MainAction {
    public final int messageRes;

    public FailedState(int messageRes) {
        this.messageRes = messageRes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FailedState)) {
            return false;
        }
        FailedState failedState = (FailedState) obj;
        return this.messageRes == failedState.messageRes;
    }

    public final int hashCode() {
        // Integer.hashCode returns the int unchanged, so the hash equals messageRes and stays
        // consistent with equals.
        return Integer.hashCode(this.messageRes);
    }

    public final String toString() {
        return new StringBuilder("FailedState(messageRes=").append(this.messageRes).append(")").toString();
    }
}
