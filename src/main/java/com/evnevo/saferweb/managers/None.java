/*
 * Singleton plan state whose status is "none". Equality is decided by type, so any instance equals
 * INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class None extends PlanState {
    public static final None INSTANCE = new None();

    public None() {
        super("none");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof None;
    }

    @Override
    public int hashCode() {
        return 1660276295;
    }

    @Override
    public String toString() {
        return "None";
    }
}
