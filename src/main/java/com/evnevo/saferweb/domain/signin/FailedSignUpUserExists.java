/*
 * Singleton sign-up outcome that carries no data. Equality is decided by type alone, so any
 * instance equals INSTANCE, and a fixed constant serves as the matching hash.
 */
package com.evnevo.saferweb.domain.signin;

public final class FailedSignUpUserExists extends SignUpResult {
    public static final FailedSignUpUserExists INSTANCE = new FailedSignUpUserExists();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FailedSignUpUserExists;
    }

    @Override
    public int hashCode() {
        return -1763220776;
    }

    @Override
    public String toString() {
        return "FailedSignUpUserExists";
    }
}
