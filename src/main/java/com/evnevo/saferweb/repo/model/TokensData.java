/*
 * Carries an access token and a refresh token as nullable strings. Equality, hashing and toString
 * all cover both fields.
 */
package com.evnevo.saferweb.repo.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unlike the other models, this class has no SerializedName annotations and no setters.
 */
public final class TokensData {
    /**
     * Nothing in this class assigns either field, so they are null unless set from outside, for
     * example by reflection.
     */
    private String token;
    private String refreshToken;

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final String getToken() {
        return this.token;
    }

    public final String component1() {
        return this.token;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TokensData)) {
            return false;
        } else {
            TokensData other = (TokensData)o;
            if (!Intrinsics.areEqual(this.token, other.token)) {
                return false;
            } else if (!Intrinsics.areEqual(this.refreshToken, other.refreshToken)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Null counts as 0. For example, token "a" with a null refresh token gives 97 × 31 = 3007,
     * since the hash code of "a" is 97.
     */
    @Override
    public final int hashCode() {
        String tokenValue = this.token;
        int lastHash = 0;
        int result = (tokenValue == null ? 0 : tokenValue.hashCode()) * 31;
        String refreshTokenValue = this.refreshToken;
        if (refreshTokenValue != null) {
            lastHash = refreshTokenValue.hashCode();
        }

        return result + lastHash;
    }

    @Override
    public final String toString() {
        return "TokensData(token=" + this.token + ", refreshToken=" + this.refreshToken + ")";
    }
}
