/*
 * Handles a tap on the smart intelligence switch of SecurityFragment: it logs a toggle event
 * through the shared view model, then saves a UserConfig whose only argument is
 * smartThreatIntelligenceFeeds.
 */
package com.evnevo.saferweb.ui.securityfilters

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class SmartIntelligenceToggleAction(private val fragment: SecurityFragment) : () -> Unit{
    override fun invoke() {
        // The logged action is the inverse of isChecked: false logs toggle_on and saves
        // smartThreatIntelligenceFeeds = false.
        val event = if(fragment.binding.smartIntelligence.isChecked()) {
            UiEvent(action = "toggle_off", eventScreen = fragment.eventScreen, eventName = "smart_threat_intelligence_feeds")
        } else {
            UiEvent(action = "toggle_on", eventScreen = fragment.eventScreen, eventName = "smart_threat_intelligence_feeds")
        }
        fragment.viewModel.sendEvent(
            event
        )
        fragment.viewModel.updateConfig(
            UserConfig(
                smartThreatIntelligenceFeeds = fragment.binding.smartIntelligence.isChecked()
            )
        )
    }
}
