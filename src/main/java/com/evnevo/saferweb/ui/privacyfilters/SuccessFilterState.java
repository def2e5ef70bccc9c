/*
 * Singleton FilterState with no data. All instances are equal and share one fixed hash, and
 * toString prints just "Success".
 */
package com.evnevo.saferweb.ui.privacyfilters;

public final class SuccessFilterState extends FilterState {
    public static final SuccessFilterState INSTANCE = new SuccessFilterState();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SuccessFilterState;
    }

    public final int hashCode() {
        return 1467151266;
    }

    public final String toString() {
        return "Success";
    }
}
