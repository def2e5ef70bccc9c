/*
 * Singleton FilterState with no data. All instances are equal and share one fixed hash, and
 * toString prints just "Default".
 */
package com.evnevo.saferweb.ui.privacyfilters;

public final class DefaultFilterState extends FilterState {
    public static final DefaultFilterState INSTANCE = new DefaultFilterState();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof DefaultFilterState;
    }

    public final int hashCode() {
        return 584157664;
    }

    public final String toString() {
        return "Default";
    }
}
