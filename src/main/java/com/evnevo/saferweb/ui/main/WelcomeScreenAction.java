/*
 * Singleton MainAction carrying no data. Any WelcomeScreenAction equals any other, and a fixed
 * hash keeps every instance hashing alike.
 */
package com.evnevo.saferweb.ui.main;

public final class WelcomeScreenAction extends MainAction {
    public static final WelcomeScreenAction INSTANCE = new WelcomeScreenAction();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof WelcomeScreenAction;
    }

    public final int hashCode() {
        return -1155343098;
    }

    public final String toString() {
        return "WelcomeScreenAction";
    }
}
