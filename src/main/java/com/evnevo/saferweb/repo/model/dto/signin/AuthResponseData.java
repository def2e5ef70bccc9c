/*
 * Holds the status code and token set that Gson fills from a sign-in response, under the JSON keys
 * "status" and "tokens". Both fields start null and have no setters, so a missing key leaves null,
 * and the getters, equals and hashCode all accept that.
 */
package com.evnevo.saferweb.repo.model.dto.signin;

import com.evnevo.saferweb.repo.model.TokensData;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class AuthResponseData {

    @SerializedName("status")
    private Integer status = null;

    @SerializedName("tokens")
    private TokensData tokens = null;

    public final Integer getStatus() {
        return this.status;
    }

    public final TokensData getTokens() {
        return this.tokens;
    }

    public final Integer component1() {
        return this.status;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof AuthResponseData)) return false;

        AuthResponseData data = (AuthResponseData) o;

        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on this
        // object's value.
        if (!Intrinsics.areEqual(this.status, data.status)) return false;

        if (!Intrinsics.areEqual(this.tokens, data.tokens)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        Integer status = this.status;
        // Status 2 with null tokens gives 2*31+0 = 62, and both null give 0.
        int withStatus = (status == null ? 0 : status.hashCode()) * 31;

        TokensData tokensData = this.tokens;
        return withStatus + (tokensData != null ? tokensData.hashCode() : 0);
    }

    @Override
    public final String toString() {
        Integer status = this.status;
        TokensData tokensData = this.tokens;
        return "AuthResponseData(status=" + status + ", tokens=" + tokensData + ")";
    }
}
