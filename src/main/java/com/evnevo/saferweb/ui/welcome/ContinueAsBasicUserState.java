/*
 * A data-free state that keeps buttons enabled and shows no progress; every instance equals every
 * other, so the shared INSTANCE and any newly built one compare and hash alike.
 */
package com.evnevo.saferweb.ui.welcome;

public final class ContinueAsBasicUserState extends WelcomeState {
    public static final ContinueAsBasicUserState INSTANCE = new ContinueAsBasicUserState();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContinueAsBasicUserState)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -631189061;
    }

    public final String toString() {
        return "ContinueAsBasicUser";
    }

    public ContinueAsBasicUserState() {
        super(true, false);
    }
}
