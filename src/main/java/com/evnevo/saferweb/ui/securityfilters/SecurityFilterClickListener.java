/*
 * One click listener class serves five security-screen controls and picks its action from the
 * index given at construction. Index 0 runs the reset-to-defaults dialog behind the fragment's
 * premium check. Every other index passes one filter view from the fragment's binding, together
 * with a matching toggle action, to the fragment's premium-filter check.
 */
package com.evnevo.saferweb.ui.securityfilters;

import android.view.View;

import com.evnevo.saferweb.ui.custom.CustomFilter;

import kotlin.Unit;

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
        switch (index) {
            case 0: {
                // The lambda returns Unit.INSTANCE, the Kotlin no-value result, because the
                // callback it is passed as must yield a value.
                fragment.guardPremiumAction(() -> {
                    fragment.showResetDefaultsDialog(new RecommendedSettingsCallback(fragment));
                    return Unit.INSTANCE;
                });
                return;
            }
            case 1: {
                CustomFilter customFilter = fragment.getBinding().smartIntelligence;
                fragment.guardPremiumFilter(customFilter, new SmartIntelligenceToggleAction(fragment));
                return;
            }
            case 2: {
                CustomFilter customFilter = fragment.getBinding().googleSafeBrowsing;
                fragment.guardPremiumFilter(customFilter, new GoogleSafeBrowsingToggleAction(fragment));
                return;
            }
            case 3: {
                CustomFilter customFilter = fragment.getBinding().cryptojackingProtection;
                fragment.guardPremiumFilter(customFilter, new CryptojackingToggleAction(fragment));
                return;
            }
            // Any index other than 0 to 3, negative values included, lands here and toggles the
            // analysis protection filter.
            default: {
                CustomFilter customFilter = fragment.getBinding().analysisProtection;
                fragment.guardPremiumFilter(customFilter, new BehavioralAnalysisToggleAction(fragment));
                return;
            }
        }
    }
}
