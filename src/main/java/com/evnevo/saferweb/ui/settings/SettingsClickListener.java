/*
 * Click listener shared by two settings entries. Index 0 navigates from the settings fragment to
 * the general settings screen, and any other index navigates to the account screen, both through
 * navigation actions that carry no arguments.
 */
package com.evnevo.saferweb.ui.settings;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import com.evnevo.saferweb.R;

import navigation.FragmentNavigationKt;

public final class SettingsClickListener implements View.OnClickListener {
    public final int index;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment settingsFragment, int index) {
        this.index = index;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        SettingsFragment fragment = this.fragment;
        switch (index) {
            case 0: {
                FragmentNavigationKt.navigate(fragment, new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsGeneral));
                return;
            }
            // Every index except 0 falls through to the account action, so a new entry needs its
            // own case above this default.
            default: {
                FragmentNavigationKt.navigate(fragment, new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsAccount));
                return;
            }
        }
    }
}
