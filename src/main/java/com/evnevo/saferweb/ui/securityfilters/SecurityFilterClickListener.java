package com.evnevo.saferweb.ui.securityfilters;

import android.view.View;

import com.evnevo.saferweb.ui.custom.CustomFilter;

/**
 * Click handler shared by the security screen. The index chooses the action, so each view must be
 * registered with its own index.
 */
public final class SecurityFilterClickListener implements View.OnClickListener {
    public final int index;
    public final SecurityFragment fragment;

    public SecurityFilterClickListener(SecurityFragment securityFragment, int index) {
        this.index = index;
        this.fragment = securityFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        SecurityFragment fragment = this.fragment;
        // Index 0 guards a premium action with no filter view. Indices 1 to 3 pass their own
        // filter view along, and every other index, negatives included, falls to analysis
        // protection.
        switch (index) {
            case 0: {
                fragment.guardPremiumAction(new SecurityFragment$setupUI$1$1(fragment));
                return;
            }
            case 1: {
                CustomFilter customFilter = fragment.getBinding8().smartIntelligence;
                fragment.guardPremiumFilter(customFilter, new SecurityFragment$setupUI$2$1(fragment));
                return;
            }
            case 2: {
                CustomFilter customFilter = fragment.getBinding8().googleSafeBrowsing;
                fragment.guardPremiumFilter(customFilter, new SecurityFragment$setupUI$3$1(fragment));
                return;
            }
            case 3: {
                CustomFilter customFilter = fragment.getBinding8().cryptojackingProtection;
                fragment.guardPremiumFilter(customFilter, new SecurityFragment$setupUI$4$1(fragment));
                return;
            }
            default: {
                CustomFilter customFilter = fragment.getBinding8().analysisProtection;
                fragment.guardPremiumFilter(customFilter, new SecurityFragment$setupUI$5$1(fragment));
                return;
            }
        }
    }
}
