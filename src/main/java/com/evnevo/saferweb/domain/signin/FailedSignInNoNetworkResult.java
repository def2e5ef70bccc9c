/*
 * Singleton sign-in outcome that carries no data. Equality is decided by type alone, so a second
 * instance made through the implicit constructor still equals INSTANCE, and hashing uses a
 * constant.
 */
package com.evnevo.saferweb.domain.signin;

public final class FailedSignInNoNetworkResult extends SignInResult {
    public static final FailedSignInNoNetworkResult INSTANCE = new FailedSignInNoNetworkResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FailedSignInNoNetworkResult;
    }

    @Override
    public int hashCode() {
        return -1970341787;
    }

    @Override
    public String toString() {
        return "FailedSignInNoNetworkResult";
    }
}
