/*
 * Value type that pairs a category id with a nullable active flag, compared, hashed and printed on
 * both fields; component1 exposes the id alone.
 */
package com.evnevo.saferweb.repo.model.dto.config;

import kotlin.jvm.internal.Intrinsics;

public final class BlockedCategory {
    private Boolean active;
    private String id;

    public BlockedCategory(String id, Boolean active) {
        this.id = id;
        this.active = active;
    }

    public final Boolean getActive() {
        return this.active;
    }

    public final String getId() {
        return this.id;
    }

    public final String component1() {
        return this.id;
    }

    @Override
    public final boolean equals(Object blockedCategory) {
        if (this == blockedCategory) {
            return true;
        }
        if (!(blockedCategory instanceof BlockedCategory)) {
            return false;
        }
        BlockedCategory other = (BlockedCategory) blockedCategory;
        // areEqual treats two nulls as equal, so two categories with null ids and equal flags are
        // equal, and so are two with the same id and both flags null.
        return Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.active, other.active);
    }

    @Override
    public final int hashCode() {
        String id = this.id;
        int activeHash = 0;
        // A null id or flag adds 0; for id null and active true the id part is 0 and Boolean.TRUE
        // adds 1231, giving 1231.
        int result = (id == null ? 0 : id.hashCode()) * 31;
        Boolean active = this.active;
        if (active != null) {
            activeHash = active.hashCode();
        }
        return result + activeHash;
    }

    @Override
    public final String toString() {
        return "BlockedCategory(id=" + this.id + ", active=" + this.active + ")";
    }
}
