/*
 * Singleton MainAction carrying no data. Any MainScreenAction equals any other, and a fixed hash
 * keeps every instance hashing alike.
 */
package com.evnevo.saferweb.ui.main;

public final class MainScreenAction extends MainAction {
    public static final MainScreenAction INSTANCE = new MainScreenAction();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof MainScreenAction;
    }

    public final int hashCode() {
        return -1802619239;
    }

    public final String toString() {
        return "MainScreenAction";
    }
}
