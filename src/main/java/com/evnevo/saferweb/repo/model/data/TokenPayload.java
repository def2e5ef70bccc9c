package com.evnevo.saferweb.repo.model.data;

import annotations.JsonKey;

/**
 * Only exp has a getter; JsonKey gives the wire key where it differs from the field name.
 */
public final class TokenPayload {
    @JsonKey("accountId")
    private String accountID;
    private String createdOn;
    private long exp;
    private String id;
    private long iat;
    @JsonKey("productId")
    private long productID;
    private long type;
    @JsonKey("deviceId")
    private String deviceID;
    private long userRole;

    public final long getExp() {
        return this.exp;
    }
}
