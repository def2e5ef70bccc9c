/*
 * Invoked as a no-argument function, it logs a UiEvent for the advanced-ads switch, then passes
 * the ViewModel a UserConfig that sets only that flag.
 */
package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class AdvanceAdsToggleAction(
    private val fragment: PrivacyFragment
) : (() -> Unit) {

    override fun invoke() {
        // Both steps read the same isChecked value, so the event and the saved flag describe one
        // switch state.
        fragment.viewModel.sendEvent(
            uiEvent = UiEvent(
                screenName = fragment.screenName,
                event_description = if (fragment.binding.blockAdvanceAds.isChecked) "toggle_off" else "toggle_on",
                feature_key = "block_ads_and_trackers"
            )
        )
        fragment.viewModel.updateConfig(
            UserConfig(
                blockAdvanceAdsAndTrackers = fragment.binding.blockAdvanceAds.isChecked
            )
        )
    }
}
