/*
 * Holds the id, account id, device id, "exp" value and product id that Gson reads from token
 * details. Every field starts null and nothing in the class assigns them, so each one stays null
 * when its key is absent, and equality, hashing and toString all accept that. Apart from the
 * overrides, only component1 is public, and it returns id; the other fields have no getters.
 */
package com.evnevo.saferweb.repo.model.dto.token;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class TokenDetails {

    @SerializedName("id")
    private String id = null;

    @SerializedName("accountId")
    private String accountId = null;

    @SerializedName("deviceId")
    private String deviceId = null;
    /**
     * Boxed Long and Integer let an absent "exp" or "productId" stay null rather than default to
     * zero.
     */
    @SerializedName("exp")
    private Long exp = null;

    @SerializedName("productId")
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
        // areEqual on the boxed exp compares by value, so two distinct Long objects holding the
        // same number still match.
        if (!Intrinsics.areEqual(this.id, tokenDetails.id) || !Intrinsics.areEqual(this.accountId, tokenDetails.accountId) || !Intrinsics.areEqual(this.deviceId, tokenDetails.deviceId) || !Intrinsics.areEqual(this.exp, tokenDetails.exp) || !Intrinsics.areEqual(this.productId, tokenDetails.productId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String id = this.id;
        // Each step adds a field's hash, or 0 for null, and multiplies by 31. With id "a" and the
        // rest null the result is 97*31^4 = 89581537, and all-null gives 0.
        int withId = (id == null ? 0 : id.hashCode()) * 31;
        String accountId = this.accountId;
        int withAccountId = (withId + (accountId == null ? 0 : accountId.hashCode())) * 31;
        String deviceId = this.deviceId;
        int withDeviceId = (withAccountId + (deviceId == null ? 0 : deviceId.hashCode())) * 31;
        Long exp = this.exp;
        int withExp = (withDeviceId + (exp == null ? 0 : exp.hashCode())) * 31;
        Integer productId = this.productId;
        return withExp + (productId != null ? productId.hashCode() : 0);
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
