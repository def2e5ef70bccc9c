/*
 * Holds an account's id, name, admin email and admin full name, and returns id through both getId
 * and component1. No annotations name JSON keys, and no code in the class assigns the fields.
 * equals compares all four fields with null-safe checks.
 */
package com.evnevo.saferweb.repo.model.dto.userinfo;


import kotlin.jvm.internal.Intrinsics;

public final class Account {

    private String id;
    private String name;
    private String adminEmail;
    private String adminFullName;

    public final String getId() {
        return this.id;
    }

    public final String component1() {
        return this.id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Account)) return false;

        Account account = (Account) o;

        if (!Intrinsics.areEqual(this.id, account.id)) return false;

        if (!Intrinsics.areEqual(this.name, account.name)) return false;

        if (!Intrinsics.areEqual(this.adminEmail, account.adminEmail)) return false;

        return Intrinsics.areEqual(this.adminFullName, account.adminFullName);
    }

    @Override
    public final int hashCode() {
        // hashCode calls hashCode directly on id, adminEmail and adminFullName, so it requires all
        // three to be non-null; only name falls back to 0.
        int withId = this.id.hashCode() * 31;
        String name = this.name;
        int withName = (withId + (name == null ? 0 : name.hashCode())) * 31;
        String adminEmail = this.adminEmail;
        // The result is ((id*31 + name)*31 + adminEmail)*31 + adminFullName, with adminFullName's
        // hash written first but added last.
        return this.adminFullName.hashCode() + (withName + adminEmail.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        String id = this.id;
        String name = this.name;
        String adminEmail = this.adminEmail;
        String adminFullName = this.adminFullName;
        StringBuilder builder = new StringBuilder("Account(id=");
        builder.append(id);
        builder.append(", name=");
        builder.append(name);
        builder.append(", adminEmail=");
        builder.append(adminEmail);
        builder.append(", adminFullName=");
        builder.append(adminFullName);
        builder.append(")");
        return builder.toString();
    }
}
