/*
 * Singleton successful sign-in outcome that carries no data. Equality is decided by type alone, so
 * any instance equals INSTANCE, and hashing uses a fixed constant.
 */
package com.evnevo.saferweb.domain.signin;

public final class SuccessSignInResult extends SignInResult {
    public static final SuccessSignInResult INSTANCE = new SuccessSignInResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof SuccessSignInResult;
    }

    @Override
    public int hashCode() {
        return -1549277892;
    }

    @Override
    public String toString() {
        return "SuccessSignInResult";
    }
}
