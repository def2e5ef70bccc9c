package com.evnevo.saferweb.ui.dialogs.unlockpremium

/**
 * UnlockPremiumDialogViewModel's event under the names DialogUnlockPremium gives: screen is the
 * action ("click" when left out), modal the screen id, action the element, url and clickId the target
 * URL and click id ("" when left out).
 */
fun UnlockPremiumDialogViewModel.sendUiEvent(
    screen: String? = null,
    modal: String,
    action: String? = null,
    url: String? = null,
    clickId: String? = null,
) = UnlockPremiumDialogViewModel.`sendUiEvent$default`(
    this, screen, modal, action, url, clickId,
    1 or (if (screen == null) 2 else 0) or (if (url == null) 16 else 0) or (if (clickId == null) 32 else 0),
)
