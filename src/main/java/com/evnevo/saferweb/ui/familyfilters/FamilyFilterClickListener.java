/*
 * Handles clicks on FamilyFragment's filter controls, with one listener instance per control
 * chosen by the index given at construction. Index 0 opens the reset-defaults dialog and forwards
 * the callback's boolean to onRecommendedSettingsClicked. The other indexes take a CustomFilter
 * from the fragment's binding and hand it to guardPremiumFilter, with the matching toggle handler
 * as the callback. The fragment reference is held for the listener's lifetime.
 */
package com.evnevo.saferweb.ui.familyfilters;

import android.view.View;

import com.evnevo.saferweb.ui.custom.CustomFilter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FamilyFilterClickListener implements View.OnClickListener {

    /* Selects which filter control this listener handles. */
    public final int index;
    public final FamilyFragment fragment;

    public FamilyFilterClickListener(FamilyFragment familyFragment, int index) {
        this.index = index;
        this.fragment = familyFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        FamilyFragment familyFragment = this.fragment;
        // Index 1 maps to blockChildAbuse and 2 to enableYoutubeRestrictedMode; every other value,
        // including negatives, lands on enableSafeSearch.
        switch (index) {
            case 0:
                Intrinsics.checkNotNullParameter(familyFragment, "this$0");
                // onRecommendedSettingsClicked runs only if and when showResetDefaultsDialog
                // invokes this callback, not on the click itself; Unit.INSTANCE satisfies the
                // callback's Kotlin function type.
                familyFragment.showResetDefaultsDialog(enabled -> {
                    familyFragment.onRecommendedSettingsClicked(enabled);
                    return Unit.INSTANCE;
                });
                return;
            case 1:
                Intrinsics.checkNotNullParameter(familyFragment, "this$0");
                // The view is read from the binding at click time and checked for null, so a
                // missing view fails here rather than inside guardPremiumFilter. The toggle itself
                // is deferred to the callback.
                CustomFilter customFilter = familyFragment.getBinding().blockChildAbuse;
                Intrinsics.checkNotNullExpressionValue(customFilter, "blockChildAbuse");
                familyFragment.guardPremiumFilter(
                        customFilter, () -> {
                            familyFragment.onBlockChildAbuseToggle();
                            return Unit.INSTANCE;
                        });
                return;
            case 2:
                Intrinsics.checkNotNullParameter(familyFragment, "this$0");
                CustomFilter customFilter2 = familyFragment.getBinding().enableYoutubeRestrictedMode;
                Intrinsics.checkNotNullExpressionValue(customFilter2, "enableYoutubeRestrictedMode");
                familyFragment.guardPremiumFilter(
                        customFilter2, () -> {
                            familyFragment.onYoutubeRestrictedModeToggle();
                            return Unit.INSTANCE;
                        });
                return;
            default:
                Intrinsics.checkNotNullParameter(familyFragment, "this$0");
                CustomFilter customFilter3 = familyFragment.getBinding().enableSafeSearch;
                Intrinsics.checkNotNullExpressionValue(customFilter3, "enableSafeSearch");
                familyFragment.guardPremiumFilter(
                        customFilter3, () -> {
                            familyFragment.onSafeSearchToggle();
                            return Unit.INSTANCE;
                        });
                return;
        }
    }
}
