/*
 * Handles a tap on the Google Safe Browsing switch of SecurityFragment: it logs a toggle event
 * through the shared view model, then saves a UserConfig whose only argument is
 * googleSafeBrowsing.
 */
package com.evnevo.saferweb.ui.securityfilters

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class GoogleSafeBrowsingToggleAction(private val fragment: SecurityFragment) : () -> Unit{
    override fun invoke() {
        val event = if(fragment.binding.googleSafeBrowsing.isChecked()) {
            UiEvent(action = "toggle_off", eventScreen = fragment.eventScreen, eventName = "google_safe_browsing")
        } else {
            UiEvent(action = "toggle_on", eventScreen = fragment.eventScreen, eventName = "google_safe_browsing")
        }
        fragment.viewModel.sendEvent(
            event
        )
        // Saves the current isChecked, the opposite of the logged action; checked true logs
        // toggle_off and saves true.
        fragment.viewModel.updateConfig(
            UserConfig(
                googleSafeBrowsing = fragment.binding.googleSafeBrowsing.isChecked()
            )
        )
    }
}
