package com.evnevo.saferweb.ui.privacyfilters;

import android.view.View;

import com.evnevo.saferweb.ui.custom.CustomFilter;
import com.evnevo.saferweb.ui.custom.CustomManageListItem;

import kotlin.reflect.KProperty;

/**
 * One listener class serves six privacy screen controls, chosen by index.
 */
public final class PrivacyClickListener implements View.OnClickListener {
    public final int index;
    public final PrivacyFragment fragment;

    public PrivacyClickListener(PrivacyFragment privacyFragment, int index) {
        this.index = index;
        this.fragment = privacyFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        PrivacyFragment privacyFragment = this.fragment;
        // Index 0 resets to defaults. Indexes 1 to 4 and any other value open an item or filter,
        // each behind a premium check.
        switch (index) {
            case 0: {
                KProperty[] properties = PrivacyFragment.delegatedProperties;
                // This is the only branch that skips the premium guard.
                privacyFragment.showResetDefaultsDialog(new PrivacyFragment$setupUI$1$1(privacyFragment));
                return;
            }
            case 1: {
                KProperty[] properties = PrivacyFragment.delegatedProperties;
                CustomManageListItem customManageListItem = privacyFragment.getBinding7().manageLayout;
                privacyFragment.guardPremiumItem(customManageListItem, new PrivacyFragment$setupUI$2$1(privacyFragment));
                return;
            }
            case 2: {
                KProperty[] properties = PrivacyFragment.delegatedProperties;
                CustomFilter customFilter = privacyFragment.getBinding7().blockAds;
                privacyFragment.guardPremiumFilter(customFilter, new PrivacyFragment$setupUI$3$1(privacyFragment));
                return;
            }
            case 3: {
                KProperty[] properties = PrivacyFragment.delegatedProperties;
                CustomFilter customFilter2 = privacyFragment.getBinding7().blockAdvanceAds;
                privacyFragment.guardPremiumFilter(customFilter2, new PrivacyFragment$setupUI$4$1(privacyFragment));
                return;
            }
            case 4: {
                KProperty[] properties = PrivacyFragment.delegatedProperties;
                CustomFilter customFilter3 = privacyFragment.getBinding7().blockAffiliate;
                privacyFragment.guardPremiumFilter(customFilter3, new PrivacyFragment$setupUI$5$1(privacyFragment));
                return;
            }
            // Any index other than 0 to 4 lands here and acts on the trackers filter.
            default: {
                KProperty[] properties = PrivacyFragment.delegatedProperties;
                CustomFilter customFilter4 = privacyFragment.getBinding7().blockTrackers;
                privacyFragment.guardPremiumFilter(customFilter4, new PrivacyFragment$setupUI$6$1(privacyFragment));
                return;
            }
        }
    }
}
