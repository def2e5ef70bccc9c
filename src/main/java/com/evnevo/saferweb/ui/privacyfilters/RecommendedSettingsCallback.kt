/*
 * Called with a Boolean; only true logs the recommended-settings event and then asks the ViewModel
 * to reset the config to its defaults, while false does nothing.
 */
package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class RecommendedSettingsCallback(
    private val fragment: PrivacyFragment
) : ((Boolean) -> Unit) {
    override fun invoke(value: Boolean) {
        if (value) {
            fragment.viewModel.sendEvent(
                uiEvent = UiEvent(
                    screenName = fragment.screenName,
                    feature_key = "set_recommended_settings"
                )
            )
            fragment.viewModel.resetConfigToDefault()
        }
    }
}
