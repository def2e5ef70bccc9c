/*
 * A stateless singleton toolbar state for the default toolbar. equals accepts any DefaultToolbar
 * and hashCode returns one fixed constant, so the two stay consistent.
 */
package com.evnevo.saferweb.ui.custom;

public final class DefaultToolbar extends ToolbarState {

    public static final DefaultToolbar INSTANCE = new DefaultToolbar();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DefaultToolbar)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return -471984349;
    }

    public String toString() {
        return "DefaultToolbar";
    }
}
