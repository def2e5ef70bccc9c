/*
 * Handles a tap on the cryptojacking switch of SecurityFragment: it logs a toggle event through
 * the shared view model, then saves a UserConfig whose only argument is cryptojackingProtection.
 */
package com.evnevo.saferweb.ui.securityfilters

import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class CryptojackingToggleAction(private val fragment: SecurityFragment) : () -> Unit{
    override fun invoke() {
        val event = if(fragment.binding.cryptojackingProtection.isChecked()) {
            UiEvent(action = "toggle_off", eventScreen = fragment.eventScreen, eventName = "cryptojacking")
        } else {
            UiEvent(action = "toggle_on", eventScreen = fragment.eventScreen, eventName = "cryptojacking")
        }
        fragment.viewModel.sendEvent(
            event
        )
        // Saves the current isChecked, the opposite of the logged action; checked false logs
        // toggle_on and saves false.
        fragment.viewModel.updateConfig(
            UserConfig(
                cryptojackingProtection = fragment.binding.cryptojackingProtection.isChecked()
            )
        )
    }
}
