/*
 * Pairs a feature id with one nested FeatureCredential, both filled by Gson from JSON. Equality
 * and hashing reach into the nested object through its own equals and hashCode, so two instances
 * match only if their credentials match field by field.
 */
package com.evnevo.saferweb.repo.model;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class FeatureCredentials {
    @SerializedName("featureId")
    private Integer featureId;
    @SerializedName("credential")
    private FeatureCredential credential;

    public final FeatureCredential getCredential() {
        return this.credential;
    }

    public final Integer getFeatureId() {
        return this.featureId;
    }

    public final Integer component1() {
        return this.featureId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FeatureCredentials)) {
            return false;
        } else {
            FeatureCredentials other = (FeatureCredentials)o;
            if (!Intrinsics.areEqual(this.featureId, other.featureId)) {
                // Delegates to FeatureCredential.equals, which compares all four credential
                // fields, so comparison is deep rather than by reference.
                return false;
            } else if (!Intrinsics.areEqual(this.credential, other.credential)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * For example, featureId 9 with a null credential gives 9 × 31 + 0 = 279. A non-null
     * credential adds its own four-field hash, which keeps this consistent with equals.
     */
    @Override
    public final int hashCode() {
        Integer featureIdValue = this.featureId;
        int lastHash = 0;
        int result = (featureIdValue == null ? 0 : featureIdValue.hashCode()) * 31;
        FeatureCredential credentialValue = this.credential;
        if (credentialValue != null) {
            lastHash = credentialValue.hashCode();
        }

        return result + lastHash;
    }

    @Override
    public final String toString() {
        return "FeatureCredentials(featureId=" + this.featureId + ", credential=" + this.credential + ")";
    }
}
