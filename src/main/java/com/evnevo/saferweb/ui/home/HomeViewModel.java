/*
 * Maps the user's plan state to a HomeUIState and stores the protection flag through the local
 * repository. buildUiState starts from a base state whose visible entry depends on whether the
 * plan is Trial or Paid. It then uses copy$default to add banner, modal, label and event data for
 * trial and expired plans, while None and Paid get the base state back.
 */
package com.evnevo.saferweb.ui.home;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.managers.None;
import com.evnevo.saferweb.managers.Paid;
import com.evnevo.saferweb.managers.PaidExpired;
import com.evnevo.saferweb.managers.PlanState;
import com.evnevo.saferweb.managers.Trial;
import com.evnevo.saferweb.managers.TrialExpired;
import com.evnevo.saferweb.managers.UserStateManager;
import com.evnevo.saferweb.utils.BaseViewModel;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import kotlin.jvm.internal.Intrinsics;

public final class HomeViewModel extends BaseViewModel {

    public final UserStateManager userStateManager;

    public HomeViewModel(UserStateManager userStateManager) {
        this.userStateManager = userStateManager;
    }

    /**
     * The protection switch: stores the flag and waits for the write, as the DNS filter service
     * reads it when the screen starts or stops that service (PrivacyFiltersViewModel.storeProtectionState
     * does the same).
     */
    public final void setConnectionEnabled(boolean isChecked) throws InterruptedException {
        // runBlocking also throws InterruptedException if the waiting thread is interrupted before
        // the write completes.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> getLocalRepository().setProtectionEnabled(isChecked, continuation));
    }

    public final HomeUIState buildUiState() {
        PlanState userState = this.userStateManager.getUserState();
        boolean isTrial = Intrinsics.areEqual(userState, Trial.INSTANCE);
        Paid paid = Paid.INSTANCE;
        // Only Trial and Paid show settings; None, PaidExpired, TrialExpired and any other state
        // show the upgrade entry.
        HomeUIState homeUIState =
                !isTrial && !Intrinsics.areEqual(userState, paid)
                        ? new HomeUIState(false, true)
                        : new HomeUIState(true, false);
        BannerEventInformation bannerEventInformation;
        int mask;
        boolean showTrialBanner;
        boolean showModal;
        int label;
        DialogEventInformation dialogEventInformation;
        boolean showUnlockPremiumBanner;
        if (!(userState instanceof Trial)) {
            if (userState instanceof PaidExpired) {
                bannerEventInformation = new BannerEventInformation("status_expired_widget");
                dialogEventInformation = new DialogEventInformation("subscription_expired_modal");
                label = R.string.lbl_subscription_expired;
            } else {
                if (!(userState instanceof TrialExpired)) {
                    // Any state other than None or Paid that reaches this point throws
                    // NoWhenBranchMatchedException.
                    if (!Intrinsics.areEqual(userState, None.INSTANCE) && !Intrinsics.areEqual(userState, paid)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // Mask 2015 keeps every field except showUnlockPremiumBanner, which gets
                    // false, already the base value, so the base state comes back unchanged.
                    return HomeUIState.copy$default(homeUIState, false, false, false, 0, null, null, 2015);
                }
                bannerEventInformation = new BannerEventInformation("status_expired_widget");
                dialogEventInformation = new DialogEventInformation("trial_expired_modal");
                label = R.string.lbl_trial_expired;
            }
            showModal = true;
            showTrialBanner = false;
            // Mask 95 keeps the visibility flags, counts and showTrialBanner from the base, and
            // takes showUnlockPremiumBanner true, showModal true, the expiry label and both event
            // infos.
            mask = 95;
            showUnlockPremiumBanner = true;
        } else {
            bannerEventInformation = new BannerEventInformation("status_trial_widget");
            // Mask 959 keeps everything except showTrialBanner and the banner info, so a trial
            // gets its banner while label, modal and dialog info stay at the base values -1, false
            // and null. The label 0 assigned below has no effect under this mask.
            mask = 959;
            showTrialBanner = true;
            showModal = false;
            label = 0;
            dialogEventInformation = null;
            showUnlockPremiumBanner = false;
        }
        return HomeUIState.copy$default(homeUIState, showUnlockPremiumBanner, showTrialBanner, showModal, label, dialogEventInformation, bannerEventInformation, mask);
    }
}
