/*
 * Singleton sign-up outcome that carries no data. equals compares only by type, so any instance
 * equals INSTANCE. hashCode returns a fixed constant, which keeps it consistent with that
 * equality.
 */
package com.evnevo.saferweb.domain.signin;

public final class FailedSignUpIncorrectDataResult extends SignUpResult {
    public static final FailedSignUpIncorrectDataResult INSTANCE = new FailedSignUpIncorrectDataResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FailedSignUpIncorrectDataResult;
    }

    @Override
    public int hashCode() {
        return 100746811;
    }

    @Override
    public String toString() {
        return "FailedSignUpIncorrectDataResult";
    }
}
