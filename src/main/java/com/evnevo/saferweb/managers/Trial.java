/*
 * Singleton plan state whose status is "trial". Equality is decided by type, so any instance
 * equals INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class Trial extends PlanState {
    public static final Trial INSTANCE = new Trial();

    public Trial() {
        super("trial");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Trial;
    }

    @Override
    public int hashCode() {
        return -65416729;
    }

    @Override
    public String toString() {
        return "Trial";
    }
}
