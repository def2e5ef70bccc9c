/*
 * Handles the manage-block-list button: it logs a UiEvent, then navigates from the privacy screen
 * to the privacy list screen.
 */
package com.evnevo.saferweb.ui.privacyfilters

import androidx.navigation.ActionOnlyNavDirections
import navigation.navigate as navigateToDirections
import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

class ManageBlockListClick(
    private val fragment: PrivacyFragment
) : (() -> Unit) {
    override fun invoke() {
        // The event has no description, only the screen name and feature key.
        fragment.viewModel.sendEvent(
            uiEvent = UiEvent(
                screenName = fragment.screenName,
                feature_key = "native_trackers_manage_block_list_button"
            )
        )
        // ActionOnlyNavDirections carries just the action id, with no arguments.
        fragment.navigateToDirections(
            ActionOnlyNavDirections(R.id.action_privacyFragment_to_privacyListFragment)
        )
    }
}
