/*
 * Turns the caller's click details plus mask-chosen defaults into a UiEvent for the expired
 * dialog, then passes it with this view model to BaseViewModel.Companion.sendEvent.
 */
package com.evnevo.saferweb.ui.dialogs.expired;

import com.evnevo.saferweb.repo.model.dto.event.UiEvent;
import com.evnevo.saferweb.utils.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ExpiredDialogViewModel extends BaseViewModel {


    /**
     * Fills in the defaults selected by the mask bits and sends a UI event.
     */
    public static void sendUiEvent$default(
            ExpiredDialogViewModel expiredDialogViewModel,
            String actionValue,
            String screenId,
            String details,
            String targetUrlValue,
            String clickIdValue,
            int mask) {
        // Bits 1, 2, 16 and 32 replace eventName, action, targetUrl and clickId with "ui_action",
        // "click", "" and "". No bit affects screenId or details, which are always taken as given.
        // eventName has no argument of its own, so bit 1 must be set or its null check fails. For
        // example, mask 51 yields ui_action, click and two blanks.
        String eventName = (mask & 1) != 0 ? "ui_action" : null;
        String action = (mask & 2) != 0 ? "click" : actionValue;
        String targetUrl = (mask & 16) != 0 ? "" : targetUrlValue;
        String clickId = (mask & 32) != 0 ? "" : clickIdValue;
        expiredDialogViewModel.getClass();
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(screenId, "screenId");
        Intrinsics.checkNotNullParameter(targetUrl, "targetUrl");
        Intrinsics.checkNotNullParameter(clickId, "clickId");
        BaseViewModel.Companion.sendEvent(
                expiredDialogViewModel,
                new UiEvent(eventName, action, screenId, details, targetUrl, clickId, 4194208), null);
    }
}
