/*
 * Gathers the user-info response that Gson reads: an enabled flag, lists of feature credentials
 * and features, an account subscription, the user and the account. Every field starts null, so any
 * key missing from the payload leaves a null that the getters pass straight to callers. equals and
 * hashCode walk all six fields in declaration order with null-safe checks, and they defer to List
 * equality for the two lists and to the nested types' own equals and hashCode.
 */
package com.evnevo.saferweb.repo.model.dto.userinfo;

import com.evnevo.saferweb.repo.model.AccountSubscription;
import com.evnevo.saferweb.repo.model.Feature;
import com.evnevo.saferweb.repo.model.FeatureCredentials;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class UserInfoResponseData {

    /**
     * The boxed Boolean keeps three states: true, false, and null when "isEnabled" is absent.
     */
    @SerializedName("isEnabled") private Boolean isEnabled = null;
    @SerializedName("credentials") private List<FeatureCredentials> credentials = null;
    @SerializedName("features") private List<Feature> features = null;
    /**
     * Unlike the other fields this one is declared final, and nothing in this class assigns it
     * after the null initializer.
     */
    @SerializedName("accountSubscription") private final AccountSubscription accountSubscription = null;
    @SerializedName("user") private User user = null;
    @SerializedName("account") private Account account = null;

    public final Account getAccount() {
        return this.account;
    }

    public final AccountSubscription getAccountSubscription() {
        return this.accountSubscription;
    }

    /**
     * Returns the stored list itself. Changes made through it show up in this
     * object's equals and hashCode.
     */
    public final List<FeatureCredentials> getCredentials() {
        return this.credentials;
    }

    /**
     * component1 and getIsEnabled return the same field, so either one reads the flag.
     */
    public final Boolean component1() {
        return this.isEnabled;
    }
    /**
     * Like getCredentials, this returns the stored list itself.
     */
    public final List<Feature> getFeatures() {
        return this.features;
    }

    public final User getUser() {
        return this.user;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof UserInfoResponseData)) return false;

        UserInfoResponseData data = (UserInfoResponseData) o;

        if (!Intrinsics.areEqual(this.isEnabled, data.isEnabled)) return false;

        // List equality compares elements one by one in order, so the same credentials in a
        // different order make two responses unequal.
        if (!Intrinsics.areEqual(this.credentials, data.credentials)) return false;

        if (!Intrinsics.areEqual(this.features, data.features)) return false;

        if (!Intrinsics.areEqual(this.accountSubscription, data.accountSubscription)) return false;

        if (!Intrinsics.areEqual(this.user, data.user)) return false;

        return Intrinsics.areEqual(this.account, data.account);
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    @Override
    public final int hashCode() {
        Boolean isEnabled = this.isEnabled;
        // Each field adds its hash, or 0 for null, before the running value is multiplied by 31,
        // and sums wrap silently on int overflow.
        int withIsEnabled = (isEnabled == null ? 0 : isEnabled.hashCode()) * 31;

        List<FeatureCredentials> credentials = this.credentials;
        int withCredentials = (withIsEnabled + (credentials == null ? 0 : credentials.hashCode())) * 31;

        List<Feature> features = this.features;
        int withFeatures = (withCredentials + (features == null ? 0 : features.hashCode())) * 31;

        AccountSubscription accountSubscription = this.accountSubscription;
        int withAccountSubscription = (withFeatures + (accountSubscription == null ? 0 : accountSubscription.hashCode())) * 31;

        User user = this.user;
        int withUser = (withAccountSubscription + (user == null ? 0 : user.hashCode())) * 31;

        Account account = this.account;
        // With only account set, the result equals account.hashCode(), since every earlier term is
        // 0 and 0*31 stays 0.
        return withUser + (account != null ? account.hashCode() : 0);
    }

    @Override
    public final String toString() {
        Boolean isEnabled = this.isEnabled;
        List<FeatureCredentials> credentials = this.credentials;
        List<Feature> features = this.features;
        AccountSubscription accountSubscription = this.accountSubscription;
        User user = this.user;
        Account account = this.account;
        StringBuilder builder = new StringBuilder("UserInfoResponseData(isEnabled=");
        // append prints a null field as "null", and the lists print through their own toString.
        builder.append(isEnabled);
        builder.append(", credentials=");
        builder.append(credentials);
        builder.append(", features=");
        builder.append(features);
        builder.append(", accountSubscription=");
        builder.append(accountSubscription);
        builder.append(", user=");
        builder.append(user);
        builder.append(", account=");
        builder.append(account);
        builder.append(")");
        return builder.toString();
    }
}
