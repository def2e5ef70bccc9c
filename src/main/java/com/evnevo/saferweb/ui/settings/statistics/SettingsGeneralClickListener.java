/*
 * One click listener serves four toggles on the general settings screen, chosen by the
 * construction index. Index 0 passes the inverse of the notifications toggle state to the view
 * model. The other indices read one toggle's checked state and send the view model a UserConfig in
 * which only that setting is non-null.
 */
package com.evnevo.saferweb.ui.settings.statistics;

import android.view.View;

import com.evnevo.saferweb.repo.model.dto.config.UserConfig;
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel;

public final class SettingsGeneralClickListener implements View.OnClickListener {
    public final int index;
    public final SettingsGeneral fragment;

    public SettingsGeneralClickListener(SettingsGeneral settingsGeneral, int index) {
        this.index = index;
        this.fragment = settingsGeneral;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        SettingsGeneral fragment = this.fragment;
        switch (index) {
            case 0: {
                // Negated because the call disables notifications: a checked toggle sends false
                // and an unchecked one sends true.
                fragment.getViewModel().disableNotifications(!fragment.getBinding().notifications.toggle.isChecked());
                return;
            }
            case 1: {
                PrivacyFiltersViewModel privacyFiltersViewModel = fragment.getViewModel();
                final boolean checked = fragment.getBinding().ednsCabinet.toggle.isChecked();
                // Of the 22 constructor arguments only the 16th is set and the rest stay null, so
                // the position alone decides which setting this toggle writes.
                privacyFiltersViewModel.updateConfig(new UserConfig(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, checked, null, null, null, null, null, null));
                return;
            }
            case 2: {
                PrivacyFiltersViewModel privacyFiltersViewModel = fragment.getViewModel();
                final boolean checked = fragment.getBinding().cacheBoost.toggle.isChecked();
                // Here the 17th argument carries the cache-boost state; every other argument is
                // null.
                privacyFiltersViewModel.updateConfig(new UserConfig(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, checked, null, null, null, null, null));
                return;
            }
            // Index 3 and any other unmatched value handle the block-page toggle, which is written
            // through the 15th argument.
            default: {
                PrivacyFiltersViewModel privacyFiltersViewModel = fragment.getViewModel();
                final boolean checked = fragment.getBinding().blockPage.toggle.isChecked();
                privacyFiltersViewModel.updateConfig(new UserConfig(null, null, null, null, null, null, null, null, null, null, null, null, null, null, checked, null, null, null, null, null, null, null));
                return;
            }
        }
    }
}
