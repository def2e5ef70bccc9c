/*
 * Maps a JSON credential entry with customer id, username, password and id through Gson. Only id
 * has a named getter, plus component1 for customerId. Equality and hashing compare all four
 * fields, with null treated as equal only to null.
 */
package com.evnevo.saferweb.repo.model;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class FeatureCredential {
    @SerializedName("customerId")
    private Integer customerId;
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("id")
    private String id;

    public final String getId() {
        return this.id;
    }

    /**
     * Returns customerId, the first declared field. That field has no named getter, so this is the
     * only accessor for it.
     */
    public final Integer component1() {
        return this.customerId;
    }

    /**
     * The password takes part in the comparison, so two credentials that differ only in password
     * are not equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FeatureCredential)) {
            return false;
        } else {
            FeatureCredential other = (FeatureCredential)o;
            if (!Intrinsics.areEqual(this.customerId, other.customerId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.username, other.username)) {
                return false;
            } else if (!Intrinsics.areEqual(this.password, other.password)) {
                return false;
            } else if (!Intrinsics.areEqual(this.id, other.id)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Built from the same four fields as equals, each multiplied by 31 except the last. Null
     * fields count as 0, so an instance with only customerId 1 hashes to 1 × 31 × 31 × 31 = 29791.
     */
    @Override
    public final int hashCode() {
        Integer customerIdValue = this.customerId;
        int lastHash = 0;
        int result = (customerIdValue == null ? 0 : customerIdValue.hashCode()) * 31;
        String text = this.username;
        result = (result + (text == null ? 0 : text.hashCode())) * 31;
        text = this.password;
        result = (result + (text == null ? 0 : text.hashCode())) * 31;
        String idValue = this.id;
        if (idValue != null) {
            lastHash = idValue.hashCode();
        }

        return result + lastHash;
    }

    @Override
    public final String toString() {
        return "FeatureCredential(customerId=" + this.customerId + ", username=" + this.username + ", password=" + this.password + ", id=" + this.id + ")";
    }
}
