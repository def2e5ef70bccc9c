/*
 * Singleton sign-in outcome that carries no data. Equality is decided by type alone, so a second
 * instance made through the implicit constructor still equals INSTANCE, and hashing uses a
 * constant.
 */
package com.evnevo.saferweb.domain.signin;

public final class FailedSignInNoFeatureResult extends SignInResult {
    public static final FailedSignInNoFeatureResult INSTANCE = new FailedSignInNoFeatureResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FailedSignInNoFeatureResult;
    }

    @Override
    public int hashCode() {
        return 1758880557;
    }

    @Override
    public String toString() {
        return "FailedSignInNoFeatureResult";
    }
}
