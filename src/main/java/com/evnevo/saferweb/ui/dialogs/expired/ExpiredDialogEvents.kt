package com.evnevo.saferweb.ui.dialogs.expired

/**
 * ExpiredDialogViewModel's event as DialogExpired calls it: a null action, targetUrl or clickId takes
 * its default ("click", "", "").
 */
fun ExpiredDialogViewModel.sendUiEvent(action: String?, screenId: String, details: String?, targetUrl: String?, clickId: String?) =
    ExpiredDialogViewModel.`sendUiEvent$default`(
        this, action, screenId, details, targetUrl, clickId,
        1 or (if (action == null) 2 else 0) or (if (targetUrl == null) 16 else 0) or (if (clickId == null) 32 else 0),
    )
