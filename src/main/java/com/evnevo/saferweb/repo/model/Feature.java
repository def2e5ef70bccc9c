/*
 * Maps a JSON feature entry with a nullable id and name through Gson. Equality and hashing use
 * both fields, and the class also carries shared constants for feature ids and a feature name.
 */
package com.evnevo.saferweb.repo.model;


import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class Feature {
    public static final String FEATURE_SAFER_NAME = "safer_web";
    /**
     * As compile-time constants, these values are inlined into the code that uses them, so
     * changing one requires recompiling those callers.
     */
    public static final int FEATURE_DNS_ID = 9;
    public static final int FEATURE_NOT_FOUND_ID = -1;
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

    public final Integer getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer component1() {
        return this.id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Feature)) {
            return false;
        } else {
            Feature other = (Feature)o;
            if (!Intrinsics.areEqual(this.id, other.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, other.name)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * For example, id 9 with a null name gives 9 × 31 + 0 = 279, and both fields null give 0.
     */
    @Override
    public final int hashCode() {
        Integer idValue = this.id;
        int lastHash = 0;
        int result = (idValue == null ? 0 : idValue.hashCode()) * 31;
        String nameValue = this.name;
        if (nameValue != null) {
            lastHash = nameValue.hashCode();
        }

        return result + lastHash;
    }

    @Override
    public final String toString() {
        return "Feature(id=" + this.id + ", name=" + this.name + ")";
    }
}
