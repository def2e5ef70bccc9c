package com.evnevo.saferweb.repo.model.dto.token;

import r2.i_2;

import w3.b_2;

/**
 * All five fields start null and have no setters here. exp is a Long and productId an Integer, so
 * both may be absent.
 */
public final class TokenDetails {

    @b_2("id")
    private String id = null;

    @b_2("accountId")
    private String accountId = null;

    @b_2("deviceId")
    private String deviceId = null;
    @b_2("exp")
    private Long exp = null;

    @b_2("productId")
    private Integer productId = null;

    public final String component1() {
        return this.id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TokenDetails)) {
            return false;
        }
        TokenDetails tokenDetails = (TokenDetails) obj;
        // The five fields compared here are the same five hashed below.
        if (!i_2.e(this.id, tokenDetails.id) || !i_2.e(this.accountId, tokenDetails.accountId) || !i_2.e(this.deviceId, tokenDetails.deviceId) || !i_2.e(this.exp, tokenDetails.exp) || !i_2.e(this.productId, tokenDetails.productId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String id = this.id;
        // Each null field counts as 0 before the next multiply by 31. All-null gives 0, and only
        // productId set to 5 gives 5.
        int hashCode = (id == null ? 0 : id.hashCode()) * 31;
        String accountId = this.accountId;
        int hashCode2 = (hashCode + (accountId == null ? 0 : accountId.hashCode())) * 31;
        String deviceId = this.deviceId;
        int hashCode3 = (hashCode2 + (deviceId == null ? 0 : deviceId.hashCode())) * 31;
        Long exp = this.exp;
        int hashCode4 = (hashCode3 + (exp == null ? 0 : exp.hashCode())) * 31;
        Integer productId = this.productId;
        return hashCode4 + (productId != null ? productId.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String id = this.id;
        String accountId = this.accountId;
        String deviceId = this.deviceId;
        Long exp = this.exp;
        Integer productId = this.productId;
        StringBuilder builder = new StringBuilder("TokenDetails(id=");
        builder.append(id);
        builder.append(", accountId=");
        builder.append(accountId);
        builder.append(", deviceId=");
        builder.append(deviceId);
        builder.append(", exp=");
        builder.append(exp);
        builder.append(", productId=");
        builder.append(productId);
        builder.append(")");
        return builder.toString();
    }
}
