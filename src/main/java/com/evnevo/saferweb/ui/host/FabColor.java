/*
 * Wraps one color int as an immutable value. Two instances are equal exactly when their ints
 * match, and the hash is the int itself, so equal values always hash alike.
 */
package com.evnevo.saferweb.ui.host;


public final class FabColor {
    public final int color;

    public FabColor(int color) {
        this.color = color;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FabColor)) {
            return false;
        }
        return this.color == ((FabColor) obj).color;
    }

    public final int hashCode() {
        return this.color;
    }

    public final String toString() {
        return new StringBuilder("FABColor(color=").append(this.color).append(")").toString();
    }
}
