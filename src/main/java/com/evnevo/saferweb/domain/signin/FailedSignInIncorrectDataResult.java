/*
 * Singleton sign-in outcome that carries no data. equals compares only by type, so any instance
 * equals INSTANCE. hashCode returns a fixed constant, which keeps it consistent with that
 * equality.
 */
package com.evnevo.saferweb.domain.signin;

public final class FailedSignInIncorrectDataResult extends SignInResult {
    public static final FailedSignInIncorrectDataResult INSTANCE = new FailedSignInIncorrectDataResult();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FailedSignInIncorrectDataResult;
    }

    @Override
    public int hashCode() {
        return -1427558105;
    }

    @Override
    public String toString() {
        return "FailedSignInIncorrectDataResult";
    }
}
