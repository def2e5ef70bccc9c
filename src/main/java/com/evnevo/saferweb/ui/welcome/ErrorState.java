/*
 * An enabled-buttons, no-progress state that carries a message resource id; two errors are equal
 * exactly when their ids match, and hashCode uses only that id, so it agrees with equals.
 */
package com.evnevo.saferweb.ui.welcome;

public final class ErrorState extends WelcomeState {
    public final int messageRes;

    public ErrorState(int messageRes) {
        super(true, false);
        this.messageRes = messageRes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorState)) {
            return false;
        }
        ErrorState errorState = (ErrorState) obj;
        return this.messageRes == errorState.messageRes;
    }

    public final int hashCode() {
        return Integer.hashCode(this.messageRes);
    }

    public final String toString() {
        // For an id of 42 this prints Error(messageRes=42).
        return new StringBuilder("Error(messageRes=").append(this.messageRes).append(")").toString();
    }
}
