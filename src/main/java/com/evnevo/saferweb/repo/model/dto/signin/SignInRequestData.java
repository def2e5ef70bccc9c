/*
 * Carries the email, password, device id and product id sent to sign in, and Gson writes each
 * field under its annotated JSON key. All four fields are final and set once in the constructor,
 * which rejects null strings, so equals, hashCode and toString never see a null. Only component1
 * is exposed, returning the email; the other values have no getters.
 */
package com.evnevo.saferweb.repo.model.dto.signin;


import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class SignInRequestData {

    @SerializedName("email")
    private final String email;
    @SerializedName("password")
    private final String password;
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("productId")
    private final int productId;

    public SignInRequestData(String email, String password, String deviceId, int productId) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.productId = productId;
    }

    public final String component1() {
        return this.email;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SignInRequestData)) {
            return false;
        }
        SignInRequestData signInRequestData = (SignInRequestData) obj;
        // Stops at the first differing field. productId is a primitive, so it is compared with !=
        // rather than areEqual.
        if (!Intrinsics.areEqual(this.email, signInRequestData.email) || !Intrinsics.areEqual(this.password, signInRequestData.password) || !Intrinsics.areEqual(this.deviceId, signInRequestData.deviceId) || this.productId != signInRequestData.productId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds email, password, deviceId and productId in that order with factor 31. For "a",
        // "b", "c" and 5 this gives ((97*31+98)*31+99)*31+5 = 2986979, and sums wrap silently on
        // int overflow.
        return Integer.hashCode(this.productId) + ((this.email.hashCode() * 31 + this.password.hashCode()) * 31 + this.deviceId.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        String email = this.email;
        String password = this.password;
        String deviceId = this.deviceId;
        int productId = this.productId;
        StringBuilder builder = new StringBuilder("SignInRequestData(email=");
        builder.append(email);
        builder.append(", password=");
        builder.append(password);
        builder.append(", deviceId=");
        builder.append(deviceId);
        builder.append(", productId=");
        builder.append(productId);
        builder.append(")");
        return builder.toString();
    }
}
