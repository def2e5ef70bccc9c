/*
 * Wraps the refresh token that Gson writes under the key "refreshToken". Unlike the sign-in types,
 * this constructor does not check for null, so equals, hashCode and toString all handle a null
 * token.
 */
package com.evnevo.saferweb.repo.model.dto.token;


import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class RefreshTokenRequestData {

    @SerializedName("refreshToken")
    private final String refreshToken;

    public RefreshTokenRequestData(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final String component1() {
        return this.refreshToken;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RefreshTokenRequestData)) return false;
        RefreshTokenRequestData data = (RefreshTokenRequestData) o;
        return Intrinsics.areEqual(this.refreshToken, data.refreshToken);
    }

    @Override
    public final int hashCode() {
        String refreshToken = this.refreshToken;
        // A null token hashes to 0, which matches areEqual treating two nulls as equal.
        return refreshToken == null ? 0 : refreshToken.hashCode();
    }

    @Override
    public final String toString() {
        return "RefreshTokenRequestData(refreshToken=" + this.refreshToken + ")";
    }
}
