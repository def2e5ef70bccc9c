package com.evnevo.saferweb.repo.model.dto.token;

import androidx.activity.f_2;

import r2.i_2;

import w3.b_2;

public final class RefreshTokenRequestData {

    @b_2("refreshToken")
    private final String refreshToken;

    /**
     * Takes refreshToken without any check, so it may be null.
     */
    public RefreshTokenRequestData(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Returns the refreshToken field.
     */
    public final String component1() {
        return this.refreshToken;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RefreshTokenRequestData)) return false;
        RefreshTokenRequestData data = (RefreshTokenRequestData) o;
        return i_2.e(this.refreshToken, data.refreshToken);
    }

    @Override
    public final int hashCode() {
        String refreshToken = this.refreshToken;
        // A null token hashes to 0.
        return refreshToken == null ? 0 : refreshToken.hashCode();
    }

    @Override
    public final String toString() {
        return f_2.l("RefreshTokenRequestData(refreshToken=", this.refreshToken, ")");
    }
}
