/*
 * A stateless singleton toolbar state meaning no toolbar is shown. equals matches any NoToolbar
 * and hashCode returns a fixed constant to agree with it.
 */
package com.evnevo.saferweb.ui.custom;

public final class NoToolbar extends ToolbarState {

    public static final NoToolbar INSTANCE = new NoToolbar();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NoToolbar)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return -373960783;
    }

    public String toString() {
        return "NoToolbar";
    }
}
