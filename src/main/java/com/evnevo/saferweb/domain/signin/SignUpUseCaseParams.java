/*
 * Immutable sign-up input holding a non-null deviceId and a productId fixed at 5. Equality and
 * hashing both use the two fields.
 */
package com.evnevo.saferweb.domain.signin;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpUseCaseParams {
    public final int productId = 5;
    public final String deviceId;

    public SignUpUseCaseParams(String deviceId) {
        // A null deviceId throws here, before the field is assigned.
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "SignUpUseCaseParams(deviceId=" + this.deviceId + ", productId=" + this.productId + ")";
    }

    @Override
    public int hashCode() {
        // For example, a deviceId whose hash is 1 gives 1 * 31 + 5 = 36.
        return (this.deviceId.hashCode() * 31) + Integer.hashCode(this.productId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignUpUseCaseParams)) {
            return false;
        }
        SignUpUseCaseParams signUpUseCaseParams = (SignUpUseCaseParams) other;
        return Intrinsics.areEqual(this.deviceId, signUpUseCaseParams.deviceId) && this.productId == signUpUseCaseParams.productId;
    }
}
