/*
 * Immutable value object bundling a user's account and subscription details, with the language
 * kept as a styled SpannableString. Equality, hash and text form are each built field by field
 * over the same seven fields, so two instances holding matching values are interchangeable as keys
 * or in comparisons.
 */
package com.evnevo.saferweb.ui.settings.account;

import android.text.SpannableString;

import kotlin.jvm.internal.Intrinsics;

public final class AccountInfo {
    public final String name;
    public final String email;
    public final String productName;
    public final String packageName;
    public final String subscriptionStatus;
    public final String expirationDate;
    public final SpannableString selectedLanguage;

    public AccountInfo(String name, String email, String productName, String packageName, String subscriptionStatus, String expirationDate, SpannableString selectedLanguage) {
        this.name = name;
        this.email = email;
        this.productName = productName;
        this.packageName = packageName;
        this.subscriptionStatus = subscriptionStatus;
        this.expirationDate = expirationDate;
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountInfo)) {
            return false;
        }
        AccountInfo that = (AccountInfo)other;
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.email, that.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.productName, that.productName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subscriptionStatus, that.subscriptionStatus)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.expirationDate, that.expirationDate)) {
            return false;
        }
        return Intrinsics.areEqual(this.selectedLanguage, that.selectedLanguage);
    }

    @Override
    public final int hashCode() {
        int result = this.name.hashCode();
        result = result * 31 + this.email.hashCode();
        result = result * 31 + this.productName.hashCode();
        result = result * 31 + this.packageName.hashCode();
        result = result * 31 + this.subscriptionStatus.hashCode();
        result = result * 31 + this.expirationDate.hashCode();
        return result * 31 + this.selectedLanguage.hashCode();
    }

    @Override
    public final String toString() {
        return "AccountInfo(name=" + this.name + ", email=" + this.email + ", productName=" + this.productName + ", packageName=" + this.packageName + ", subscriptionStatus=" + this.subscriptionStatus + ", expirationDate=" + this.expirationDate + ", selectedLanguage=" + this.selectedLanguage + ")";
    }
}
