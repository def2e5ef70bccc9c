/*
 * Singleton MainAction carrying no data. Any SubscriptionBaseAction equals any other, and a fixed
 * hash keeps every instance hashing alike.
 */
package com.evnevo.saferweb.ui.main;

public final class SubscriptionBaseAction extends MainAction {
    public static final SubscriptionBaseAction INSTANCE = new SubscriptionBaseAction();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SubscriptionBaseAction;
    }

    public final int hashCode() {
        return -1640550558;
    }

    public final String toString() {
        return "SubscriptionBaseAction";
    }
}
