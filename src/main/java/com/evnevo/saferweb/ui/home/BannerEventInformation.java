/*
 * Immutable holder for the screen id of a home banner event, compared, hashed and printed by that
 * id alone.
 */
package com.evnevo.saferweb.ui.home;

import kotlin.jvm.internal.Intrinsics;

public final class BannerEventInformation {

    public final String screenId;

    public BannerEventInformation(String screenId) {
        this.screenId = screenId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BannerEventInformation)) {
            return false;
        }
        return Intrinsics.areEqual(this.screenId, ((BannerEventInformation) obj).screenId);
    }

    @Override
    public final int hashCode() {
        // Dereferences screenId, so the id must be non-null; equal ids give equal hashes,
        // consistent with equals.
        return this.screenId.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("BannerEventInformation(screenId=").append(this.screenId).append(")").toString();
    }
}
