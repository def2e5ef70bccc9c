/*
 * Singleton plan state whose status is "paid_expired". Equality is decided by type, so instances
 * built through the public constructor still equal INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class PaidExpired extends PlanState {
    public static final PaidExpired INSTANCE = new PaidExpired();

    public PaidExpired() {
        super("paid_expired");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof PaidExpired;
    }

    @Override
    public int hashCode() {
        return -424214326;
    }

    @Override
    public String toString() {
        return "PaidExpired";
    }
}
