package com.evnevo.saferweb.repo.model.dto.signin;

import androidx.activity.f_2;

import r2.i_2;

import w3.b_2;

public final class SignInRequestData {

    @b_2("email")
    private final String email;
    @b_2("password")
    private final String password;
    @b_2("deviceId")
    private final String deviceId;
    /**
     * A primitive int, so unlike the three strings it can never be null.
     */
    @b_2("productId")
    private final int productId;

    public SignInRequestData(String email, String password, String deviceId, int productId) {
        i_2.p(email, "email");
        i_2.p(password, "password");
        i_2.p(deviceId, "deviceId");
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.productId = productId;
    }

    /**
     * Returns the email field.
     */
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
        // Compares all four fields. Keep this list in step with hashCode and toString when a field
        // is added.
        if (!i_2.e(this.email, signInRequestData.email) || !i_2.e(this.password, signInRequestData.password) || !i_2.e(this.deviceId, signInRequestData.deviceId) || this.productId != signInRequestData.productId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds email, password, deviceId, then productId. These are the same fields equals
        // compares, so equal requests hash alike.
        return Integer.hashCode(this.productId) + f_2.c(this.deviceId, f_2.c(this.password, this.email.hashCode() * 31, 31), 31);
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
