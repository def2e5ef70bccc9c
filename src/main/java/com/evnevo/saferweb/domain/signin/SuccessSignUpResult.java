/*
 * Singleton successful sign-up outcome that carries no data. Equality is decided by type alone, so
 * any instance equals INSTANCE, and hashing uses a fixed constant.
 */
package com.evnevo.saferweb.domain.signin;

public final class SuccessSignUpResult extends SignUpResult {
    public static final SuccessSignUpResult INSTANCE = new SuccessSignUpResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof SuccessSignUpResult;
    }

    @Override
    public int hashCode() {
        return 946535292;
    }

    @Override
    public String toString() {
        return "SuccessSignUpResult";
    }
}
