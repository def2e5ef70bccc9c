/*
 * Singleton sign-up outcome that carries no data. Equality is decided by type alone, so a second
 * instance made through the implicit constructor still equals INSTANCE, and hashing uses a
 * constant.
 */
package com.evnevo.saferweb.domain.signin;

public final class FailedSignUpNoFeatureResult extends SignUpResult {
    public static final FailedSignUpNoFeatureResult INSTANCE = new FailedSignUpNoFeatureResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FailedSignUpNoFeatureResult;
    }

    @Override
    public int hashCode() {
        return 917634679;
    }

    @Override
    public String toString() {
        return "FailedSignInNoFeatureResult";
    }
}
