/*
 * Immutable wrapper around a nullable tracker id whose equality, hash and text form depend on that
 * id alone, so two trackers with the same id, or both with null, are equal and collapse in
 * hash-based sets.
 */
package com.evnevo.saferweb.repo.model.dto.config;


import kotlin.jvm.internal.Intrinsics;

public final class NativeTracker {
    private final String id;

    public NativeTracker(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final String component1() {
        return this.id;
    }

    @Override
    public final boolean equals(Object nativeTracker) {
        if (this == nativeTracker) {
            return true;
        }
        if (!(nativeTracker instanceof NativeTracker)) {
            return false;
        }
        return Intrinsics.areEqual(this.id, ((NativeTracker) nativeTracker).id);
    }

    @Override
    public final int hashCode() {
        String id = this.id;
        // A non-null id gives the same hash as the id string itself.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public final String toString() {
        return "NativeTracker(id=" + this.id + ")";
    }
}
