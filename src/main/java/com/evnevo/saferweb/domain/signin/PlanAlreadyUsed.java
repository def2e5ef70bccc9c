/*
 * Singleton sign-up outcome that carries no data. Equality is decided by type alone, so any
 * instance equals INSTANCE, and hashing uses a fixed constant.
 */
package com.evnevo.saferweb.domain.signin;

public final class PlanAlreadyUsed extends SignUpResult {
    public static final PlanAlreadyUsed INSTANCE = new PlanAlreadyUsed();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof PlanAlreadyUsed;
    }

    @Override
    public int hashCode() {
        return -382620752;
    }

    @Override
    public String toString() {
        return "PlanAlreadyUsed";
    }
}
