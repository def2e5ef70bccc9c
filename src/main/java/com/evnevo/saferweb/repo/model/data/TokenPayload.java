package com.evnevo.saferweb.repo.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * Only exp has a getter; SerializedName gives the wire key where it differs from the field name.
 */
public final class TokenPayload {
    @SerializedName("accountId")
    private String accountID;
    private String createdOn;
    private long exp;
    private String id;
    private long iat;
    @SerializedName("productId")
    private long productID;
    private long type;
    @SerializedName("deviceId")
    private String deviceID;
    private long userRole;

    public final long getExp() {
        return this.exp;
    }
}
