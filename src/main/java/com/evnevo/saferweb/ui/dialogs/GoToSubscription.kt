/*
 * Sends the user to the subscription cart. A random request id is generated and a cart URL is
 * built from source and that id. A click UI event carrying both is then sent before the fragment
 * opens the URL.
 */
package com.evnevo.saferweb.ui.dialogs

import androidx.fragment.app.Fragment

import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.getAppPiCartUrl
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.openUrl

import java.util.UUID

internal suspend fun goToSubscription(
        viewModel: SubscriptionDialogViewModel,
        source: String,
        elementName: String,
        screenName: String,
        onComplete: ((String, String)->Unit)?,
        target: Fragment
) {
    val requestId = UUID.randomUUID().toString()
    val link = viewModel.getAppPiCartUrl(source, requestId)
    viewModel.sendEvent(
        uiEvent = UiEvent(
            eventType = "ui_action",
            action = "click",
            elementName = elementName,
            screenName = screenName,
            destinarionUrl = link,
            refId = requestId
        )
    )
    // onComplete gets the link and request id before the URL is opened.
    onComplete?.invoke(link, requestId)
    target.openUrl(link)
}
