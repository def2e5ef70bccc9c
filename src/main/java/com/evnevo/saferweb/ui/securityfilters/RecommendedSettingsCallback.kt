/*
 * Answers the recommended settings confirmation: on true it logs set_recommended_settings for this
 * screen and then asks the shared view model to reset the config to defaults; on false it does
 * nothing.
 */
package com.evnevo.saferweb.ui.securityfilters

import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class RecommendedSettingsCallback(private val fragment: SecurityFragment) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            fragment.viewModel.sendEvent(
                UiEvent(
                    eventName = "set_recommended_settings",
                    eventScreen = fragment.eventScreen
                )
            )
            fragment.viewModel.resetConfigToDefault()
        }
    }
}
