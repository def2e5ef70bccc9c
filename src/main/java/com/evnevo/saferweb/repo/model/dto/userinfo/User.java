/*
 * Holds a user's id, full name and email as read by Gson under the keys "id", "fullName" and
 * "email". The fields start null and have no setters, so each getter may return null when its key
 * was absent. Equality and hashing compare all three fields with null-safe checks, and component1
 * returns the same id as getId.
 */
package com.evnevo.saferweb.repo.model.dto.userinfo;


import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class User {

    @SerializedName("id")
    private String id = null;

    @SerializedName("fullName")
    private String fullName = null;

    @SerializedName("email")
    private String email = null;

    public final String getEmail() {
        return this.email;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getId() {
        return this.id;
    }

    public final String component1() {
        return this.id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof User)) return false;

        User user = (User) o;

        if (!Intrinsics.areEqual(this.id, user.id)) return false;

        if (!Intrinsics.areEqual(this.fullName, user.fullName)) return false;

        return Intrinsics.areEqual(this.email, user.email);
    }

    @Override
    public final int hashCode() {
        String id = this.id;
        // Folds id, fullName and email with factor 31 and counts null as 0. id "a" alone gives
        // 97*31*31 = 93217, and all-null gives 0.
        int withId = (id == null ? 0 : id.hashCode()) * 31;
        String fullName = this.fullName;
        int withFullName = (withId + (fullName == null ? 0 : fullName.hashCode())) * 31;
        String email = this.email;
        return withFullName + (email != null ? email.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String id = this.id;
        String fullName = this.fullName;
        String email = this.email;
        StringBuilder builder = new StringBuilder("User(id=");
        builder.append(id);
        builder.append(", fullName=");
        builder.append(fullName);
        builder.append(", email=");
        return builder.append(email).append(")").toString();
    }
}
