/*
 * Singleton FilterState with no data. All instances are equal and share one fixed hash, and
 * toString prints just "Failure".
 */
package com.evnevo.saferweb.ui.privacyfilters;

public final class FailureFilterState extends FilterState {
    public static final FailureFilterState INSTANCE = new FailureFilterState();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof FailureFilterState;
    }

    public final int hashCode() {
        return -2047220439;
    }

    public final String toString() {
        return "Failure";
    }
}
