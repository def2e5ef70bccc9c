/*
 * Singleton plan state whose status is "paid". Equality is decided by type, so any instance equals
 * INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class Paid extends PlanState {
    public static final Paid INSTANCE = new Paid();

    public Paid() {
        super("paid");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Paid;
    }

    @Override
    public int hashCode() {
        return 1660322267;
    }

    @Override
    public String toString() {
        return "Paid";
    }
}
