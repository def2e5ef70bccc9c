package com.evnevo.saferweb.repo.model.dto.signin;

import androidx.activity.f_2;

import r2.i_2;

import w3.b_2;

public final class SignUpRequestData {
    @b_2("productId")
    private final int productId;
    @b_2("deviceId")
    private final String deviceId;
    @b_2("ruserId")
    private final String rUserId;

    @b_2("force")
    private final boolean force;

    /**
     * There is no force parameter, so every instance built here has force set to true.
     */
    public SignUpRequestData(int productId, String deviceId, String rUserId) {
        i_2.p(deviceId, "deviceId");
        i_2.p(rUserId, "rUserId");
        this.productId = productId;
        this.deviceId = deviceId;
        this.rUserId = rUserId;
        this.force = true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SignUpRequestData)) {
            return false;
        }
        SignUpRequestData signUpRequestData = (SignUpRequestData) obj;
        // force takes part in equality even though the constructor always fixes it to the same
        // value.
        if (this.productId != signUpRequestData.productId || !i_2.e(this.deviceId, signUpRequestData.deviceId) || !i_2.e(this.rUserId, signUpRequestData.rUserId) || this.force != signUpRequestData.force) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields fold in declaration order: productId, then deviceId, then rUserId.
        int hash = f_2.c(this.rUserId, f_2.c(this.deviceId, Integer.hashCode(this.productId) * 31, 31), 31);
        boolean force = this.force;
        // Adds 1 when force is true and 0 when false. Through the only constructor it is always 1.
        int forceHash = 1;
        if (!force) {
            forceHash = force ? 1 : 0;
        }
        return hash + forceHash;
    }

    @Override
    public final String toString() {
        int productId = this.productId;
        String deviceId = this.deviceId;
        String rUserId = this.rUserId;
        boolean force = this.force;
        StringBuilder builder = new StringBuilder("SignUpRequestData(productId=");
        builder.append(productId);
        builder.append(", deviceId=");
        builder.append(deviceId);
        builder.append(", rUserId=");
        builder.append(rUserId);
        builder.append(", force=");
        builder.append(force);
        builder.append(")");
        return builder.toString();
    }
}
