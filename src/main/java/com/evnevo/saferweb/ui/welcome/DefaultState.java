/*
 * A data-free state with buttons enabled and no progress shown; all instances are equal and share
 * one fixed hash, and toString gives the name Default.
 */
package com.evnevo.saferweb.ui.welcome;

public final class DefaultState extends WelcomeState {
    public static final DefaultState INSTANCE = new DefaultState();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultState)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -1415945572;
    }

    public final String toString() {
        return "Default";
    }

    public DefaultState() {
        super(true, false);
    }
}
