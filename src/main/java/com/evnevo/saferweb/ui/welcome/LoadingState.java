/*
 * Disables buttons and shows progress, the reverse of the other states here; it holds no data, so
 * all instances are equal and hash to one constant.
 */
package com.evnevo.saferweb.ui.welcome;

public final class LoadingState extends WelcomeState {
    public static final LoadingState INSTANCE = new LoadingState();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadingState)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1670868375;
    }

    public final String toString() {
        return "Loading";
    }

    public LoadingState() {
        super(false, true);
    }
}
