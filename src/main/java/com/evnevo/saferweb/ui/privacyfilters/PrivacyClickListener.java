/*
 * One listener class serves six PrivacyFragment controls, and the index fixed at construction
 * picks which action a click runs. Every branch reads its view from the fragment's current binding
 * at click time and then returns.
 */
package com.evnevo.saferweb.ui.privacyfilters;

import android.view.View;

import com.evnevo.saferweb.ui.custom.CustomFilter;
import com.evnevo.saferweb.ui.custom.CustomManageListItem;

public final class PrivacyClickListener implements View.OnClickListener {
    /**
     * Fixed for the listener's lifetime, so each control needs its own instance. Example: index 3
     * always acts on blockAdvanceAds.
     */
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
        switch (index) {
            case 0: {
                // Shows the reset-defaults dialog and passes it a RecommendedSettingsCallback
                // built on this fragment.
                privacyFragment.showResetDefaultsDialog(new RecommendedSettingsCallback(privacyFragment));
                return;
            }
            case 1: {
                CustomManageListItem customManageListItem = privacyFragment.getBinding().manageLayout;
                // Hands the manage list item and its click action to guardPremiumItem instead of
                // running ManageBlockListClick directly.
                privacyFragment.guardPremiumItem(customManageListItem, new ManageBlockListClick(privacyFragment));
                return;
            }
            case 2: {
                CustomFilter customFilter = privacyFragment.getBinding().blockAds;
                // Cases 2 to 4 and the default all follow one pattern: a filter view and its
                // matching toggle action go through guardPremiumFilter.
                privacyFragment.guardPremiumFilter(customFilter, new BasicAdsToggleAction(privacyFragment));
                return;
            }
            case 3: {
                CustomFilter customFilter2 = privacyFragment.getBinding().blockAdvanceAds;
                privacyFragment.guardPremiumFilter(customFilter2, new AdvanceAdsToggleAction(privacyFragment));
                return;
            }
            case 4: {
                CustomFilter customFilter3 = privacyFragment.getBinding().blockAffiliate;
                privacyFragment.guardPremiumFilter(customFilter3, new AffiliateToggleAction(privacyFragment));
                return;
            }
            // Any index outside 0 to 4, including negatives, lands here and acts on the trackers
            // filter.
            default: {
                CustomFilter customFilter4 = privacyFragment.getBinding().blockTrackers;
                privacyFragment.guardPremiumFilter(customFilter4, new TrackersToggleAction(privacyFragment));
                return;
            }
        }
    }
}
