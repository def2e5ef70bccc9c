/*
 * Singleton sign-up outcome that carries no data. Equality is decided by type alone, so a second
 * instance made through the implicit constructor still equals INSTANCE, and hashing uses a
 * constant.
 */
package com.evnevo.saferweb.domain.signin;

public final class FailedSignUpNoNetworkResult extends SignUpResult {
    public static final FailedSignUpNoNetworkResult INSTANCE = new FailedSignUpNoNetworkResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FailedSignUpNoNetworkResult;
    }

    @Override
    public int hashCode() {
        return 1483379631;
    }

    @Override
    public String toString() {
        return "FailedSignInNoNetworkResult";
    }
}
