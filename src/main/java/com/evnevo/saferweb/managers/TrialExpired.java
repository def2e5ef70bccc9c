/*
 * Singleton plan state whose status is "trial_expired". Equality is decided by type, so instances
 * built through the public constructor still equal INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class TrialExpired extends PlanState {
    public static final TrialExpired INSTANCE = new TrialExpired();

    public TrialExpired() {
        super("trial_expired");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof TrialExpired;
    }

    @Override
    public int hashCode() {
        return -1933063362;
    }

    @Override
    public String toString() {
        return "TrialExpired";
    }
}
