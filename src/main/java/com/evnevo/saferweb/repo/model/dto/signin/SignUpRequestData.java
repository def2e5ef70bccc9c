/*
 * Carries the product id, device id and "ruserId" value sent on sign-up, and always sets the
 * serialized "force" flag to true. The fields are final and fixed in the constructor, which
 * rejects null strings, so equality and hashing need no null branches. No getters exist, so the
 * values leave the object only through Gson serialization, equals, hashCode and toString.
 */
package com.evnevo.saferweb.repo.model.dto.signin;


import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class SignUpRequestData {
    @SerializedName("productId")
    private final int productId;
    @SerializedName("deviceId")
    private final String deviceId;
    /**
     * The Java name rUserId maps to the JSON key "ruserId", so changing the annotation value
     * changes the serialized key.
     */
    @SerializedName("ruserId")
    private final String rUserId;

    @SerializedName("force")
    private final boolean force;

    public SignUpRequestData(int productId, String deviceId, String rUserId) {
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(rUserId, "rUserId");
        this.productId = productId;
        this.deviceId = deviceId;
        this.rUserId = rUserId;
        // force has no constructor parameter, so every instance serializes force as true.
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
        if (this.productId != signUpRequestData.productId || !Intrinsics.areEqual(this.deviceId, signUpRequestData.deviceId) || !Intrinsics.areEqual(this.rUserId, signUpRequestData.rUserId) || this.force != signUpRequestData.force) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = ((Integer.hashCode(this.productId) * 31 + this.deviceId.hashCode()) * 31 + this.rUserId.hashCode()) * 31;
        boolean force = this.force;
        // forceHash ends as 1 when force is true and 0 otherwise. With force true, productId 1,
        // deviceId "a" and rUserId "b" give ((31+97)*31+98)*31+1 = 126047.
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
