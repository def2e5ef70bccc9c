/*
 * Handles a tap on the behavioral analysis switch of SecurityFragment: it logs a toggle event
 * through the shared view model, then saves a UserConfig whose only argument is the
 * behavioralAnalysis flag.
 */
package com.evnevo.saferweb.ui.securityfilters

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class BehavioralAnalysisToggleAction(private val fragment: SecurityFragment) : () -> Unit{
    override fun invoke() {
        // The logged action is the inverse of isChecked: true logs toggle_off and saves
        // behavioralAnalysis = true.
        val event = if(fragment.binding.analysisProtection.isChecked()) {
            UiEvent(action = "toggle_off", eventScreen = fragment.eventScreen, eventName = "behavioral_analysis_protection")
        } else {
            UiEvent(action = "toggle_on", eventScreen = fragment.eventScreen, eventName = "behavioral_analysis_protection")
        }
        fragment.viewModel.sendEvent(
            event
        )
        fragment.viewModel.updateConfig(
            UserConfig(
                behavioralAnalysis = fragment.binding.analysisProtection.isChecked()
            )
        )
    }
}
