/*
 * Sends a UiEvent from the unlock-premium dialog: mask bits supply defaults for the unset fields
 * before BaseViewModel.Companion.sendEvent receives the event and this view model.
 */
package com.evnevo.saferweb.ui.dialogs.unlockpremium;

import com.evnevo.saferweb.repo.model.dto.event.UiEvent;
import com.evnevo.saferweb.utils.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class UnlockPremiumDialogViewModel extends BaseViewModel {


    /**
     * Fills in the defaults selected by the mask bits and sends a UI event.
     */
    public static void sendUiEvent$default(
            UnlockPremiumDialogViewModel unlockPremiumDialogViewModel,
            String actionValue,
            String screenId,
            String details,
            String targetUrlValue,
            String clickIdValue,
            int mask) {
        // With mask 3 the event becomes "ui_action"/"click" and targetUrl and clickId stay as
        // passed; adding 16 and 32 blanks those two. screenId and details are never defaulted, and
        // without bit 1 eventName stays null and is rejected by the null checks below.
        String eventName = (mask & 1) != 0 ? "ui_action" : null;
        String action = (mask & 2) != 0 ? "click" : actionValue;
        String targetUrl = (mask & 16) != 0 ? "" : targetUrlValue;
        String clickId = (mask & 32) != 0 ? "" : clickIdValue;
        unlockPremiumDialogViewModel.getClass();
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(screenId, "screenId");
        Intrinsics.checkNotNullParameter(targetUrl, "targetUrl");
        Intrinsics.checkNotNullParameter(clickId, "clickId");
        BaseViewModel.Companion.sendEvent(
                unlockPremiumDialogViewModel,
                new UiEvent(eventName, action, screenId, details, targetUrl, clickId, 4194208), null);
    }
}
