/*
 * Immutable holder for a home dialog event: a screen id plus a fixed utm medium, with value-based
 * equals, hashCode and toString.
 */
package com.evnevo.saferweb.ui.home;

import kotlin.jvm.internal.Intrinsics;

public final class DialogEventInformation {

    /**
     * The same constant for every instance, so two instances' equality and hash can differ only
     * through screenId.
     */
    public final String utmMedium = "expired_modal";
    public final String screenId;

    public DialogEventInformation(String screenId) {
        this.screenId = screenId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DialogEventInformation)) {
            return false;
        }
        DialogEventInformation dialogEventInformation = (DialogEventInformation) obj;
        return Intrinsics.areEqual(this.utmMedium, dialogEventInformation.utmMedium)
                && Intrinsics.areEqual(this.screenId, dialogEventInformation.screenId);
    }

    @Override
    public final int hashCode() {
        // 31 times the utmMedium hash plus the screenId hash; screenId must be non-null here.
        return this.screenId.hashCode() + (this.utmMedium.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DialogEventInformation(utmMedium=");
        sb.append(this.utmMedium);
        sb.append(", screenId=");
        sb.append(this.screenId);
        sb.append(")");
        return sb.toString();
    }
}
