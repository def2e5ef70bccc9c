/*
 * Routes clicks on FamilyFragment's manage list items. Index 0 wraps onManageAppsButtonClicked,
 * and any other index onManageCategoriesButtonClicked, in a callback that goes to guardPremiumItem
 * together with the captured CustomManageListItem. Item and fragment are fixed at construction, so
 * each listener serves exactly one item.
 */
package com.evnevo.saferweb.ui.familyfilters;

import android.view.View;

import com.evnevo.saferweb.ui.custom.CustomManageListItem;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FamilyManageClickListener implements View.OnClickListener {

    /* Selects which list item this listener handles. */
    public final int index;
    public final FamilyFragment fragment;
    public final CustomManageListItem item;

    /**
     * The item passed here is what guardPremiumItem receives, not the View that onClick is given.
     */
    public FamilyManageClickListener(FamilyFragment familyFragment, CustomManageListItem customManageListItem, int index) {
        this.index = index;
        this.fragment = familyFragment;
        this.item = customManageListItem;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        CustomManageListItem customManageListItem = this.item;
        FamilyFragment familyFragment = this.fragment;
        switch (index) {
            case 0:
                Intrinsics.checkNotNullParameter(familyFragment, "this$0");
                Intrinsics.checkNotNullParameter(customManageListItem, "$this_apply");
                // The manage handler is not called directly; it runs only if guardPremiumItem
                // invokes the callback, which returns Unit.INSTANCE for its Kotlin function type.
                familyFragment.guardPremiumItem(customManageListItem, () -> {
                    familyFragment.onManageAppsButtonClicked();
                    return Unit.INSTANCE;
                });
                return;
            default:
                Intrinsics.checkNotNullParameter(familyFragment, "this$0");
                Intrinsics.checkNotNullParameter(customManageListItem, "$this_apply");
                familyFragment.guardPremiumItem(customManageListItem, () -> {
                    familyFragment.onManageCategoriesButtonClicked();
                    return Unit.INSTANCE;
                });
                return;
        }
    }
}
