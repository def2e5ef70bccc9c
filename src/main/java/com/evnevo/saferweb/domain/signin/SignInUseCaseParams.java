/*
 * Immutable value holder for sign-in input: login, password and deviceId, plus a productId fixed
 * at 5. The constructor rejects a null for any of the three strings, so hashCode can call their
 * methods without a null check. equals, hashCode and toString all cover the four fields, so two
 * params are equal only when every field matches.
 */
package com.evnevo.saferweb.domain.signin;

import kotlin.jvm.internal.Intrinsics;

public final class SignInUseCaseParams {
    public final int productId = 5;
    public final String login;
    public final String password;
    public final String deviceId;

    public SignInUseCaseParams(String login, String password, String deviceId) {
        Intrinsics.checkNotNullParameter(login, "login");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        this.login = login;
        this.password = password;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "SignInUseCaseParams(login=" + this.login + ", password=" + this.password + ", deviceId=" + this.deviceId + ", productId=" + this.productId + ")";
    }

    @Override
    public int hashCode() {
        // The fields are folded in declaration order with multiplier 31, and productId is added
        // last without a further multiply. For example, if all three string hashes are 0, the
        // result is 0, then 0, then 0, then 5 + 0 = 5.
        int result = this.login.hashCode() * 31;
        result = (result + this.password.hashCode()) * 31;
        result = (result + this.deviceId.hashCode()) * 31;
        return Integer.hashCode(this.productId) + result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignInUseCaseParams)) {
            return false;
        }
        SignInUseCaseParams signInUseCaseParams = (SignInUseCaseParams) other;
        // areEqual compares the strings by content, not by reference.
        return Intrinsics.areEqual(this.login, signInUseCaseParams.login) && Intrinsics.areEqual(this.password, signInUseCaseParams.password) && Intrinsics.areEqual(this.deviceId, signInUseCaseParams.deviceId) && this.productId == signInUseCaseParams.productId;
    }
}
