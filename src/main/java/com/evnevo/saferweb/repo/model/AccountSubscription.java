/*
 * Holds a subscription record that Gson fills from JSON, with each field matched to the key given
 * in its SerializedName. Every field is boxed, so a key missing from the JSON leaves its field
 * null rather than zero or false. Equality, hashing and toString all cover all seven fields, while
 * getters exist for only four of them.
 */
package com.evnevo.saferweb.repo.model;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class AccountSubscription {
    @SerializedName("subscriptionId")
    private String subscriptionId;
    @SerializedName("startTime")
    private Long startTime;
    @SerializedName("endTime")
    private Long endTime;
    @SerializedName("hasOnlyTrialPlan")
    private Boolean hasOnlyTrialPlan;
    @SerializedName("planName")
    private String planName;
    @SerializedName("isTrial")
    private Boolean isTrial;
    @SerializedName("inGracePeriod")
    private Boolean inGracePeriod;

    public final Long getEndTime() {
        return this.endTime;
    }

    public final String getPlanName() {
        return this.planName;
    }

    public final String getSubscriptionId() {
        return this.subscriptionId;
    }

    /**
     * Returns the same value as getSubscriptionId; it supports Kotlin-style destructuring of the
     * first field.
     */
    public final String component1() {
        return this.subscriptionId;
    }

    public final Boolean getIsTrial() {
        return this.isTrial;
    }

    /**
     * Fields are compared in declaration order, stopping at the first difference.
     * Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals, so two
     * instances whose fields are all null compare equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AccountSubscription)) {
            return false;
        } else {
            AccountSubscription other = (AccountSubscription)o;
            if (!Intrinsics.areEqual(this.subscriptionId, other.subscriptionId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startTime, other.startTime)) {
                return false;
            } else if (!Intrinsics.areEqual(this.endTime, other.endTime)) {
                return false;
            } else if (!Intrinsics.areEqual(this.hasOnlyTrialPlan, other.hasOnlyTrialPlan)) {
                return false;
            } else if (!Intrinsics.areEqual(this.planName, other.planName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.isTrial, other.isTrial)) {
                return false;
            } else if (!Intrinsics.areEqual(this.inGracePeriod, other.inGracePeriod)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Uses the same seven fields as equals, which keeps equal objects at equal hash codes. Each
     * step adds a field's hash, using 0 for null, then multiplies by 31; the last field is added
     * without a multiply, so an all-null instance hashes to 0.
     */
    @Override
    public final int hashCode() {
        String text = this.subscriptionId;
        int lastHash = 0;
        int result = (text == null ? 0 : text.hashCode()) * 31;
        Long time = this.startTime;
        result = (result + (time == null ? 0 : time.hashCode())) * 31;
        time = this.endTime;
        result = (result + (time == null ? 0 : time.hashCode())) * 31;
        Boolean flag = this.hasOnlyTrialPlan;
        result = (result + (flag == null ? 0 : flag.hashCode())) * 31;
        text = this.planName;
        result = (result + (text == null ? 0 : text.hashCode())) * 31;
        flag = this.isTrial;
        result = (result + (flag == null ? 0 : flag.hashCode())) * 31;
        flag = this.inGracePeriod;
        if (flag != null) {
            lastHash = flag.hashCode();
        }

        return result + lastHash;
    }

    /**
     * Null fields print as the text null, and each Long or Boolean value prints through its own
     * toString.
     */
    @Override
    public final String toString() {
        return "AccountSubscription(subscriptionId=" + this.subscriptionId + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", hasOnlyTrialPlan=" + this.hasOnlyTrialPlan + ", planName=" + this.planName + ", isTrial=" + this.isTrial + ", inGracePeriod=" + this.inGracePeriod + ")";
    }
}
