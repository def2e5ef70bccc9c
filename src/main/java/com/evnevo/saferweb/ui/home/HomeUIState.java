/*
 * Immutable snapshot of what the home screen shows: the visible entry, filter count texts, banner
 * and modal flags, a label, and event data for the dialog and banner. HomeViewModel starts from
 * the two-argument constructor and derives variants with copy$default, whose mask says which
 * fields keep the source value. equals, hashCode and toString cover all eleven fields, so states
 * with equal fields are interchangeable.
 */
package com.evnevo.saferweb.ui.home;

import kotlin.jvm.internal.Intrinsics;

public final class HomeUIState {

    /**
     * HomeViewModel passes opposite values here: settings for Trial or Paid plans, upgrade for
     * every other plan.
     */
    public final boolean isSettingsVisible;
    public final boolean isUpgradeVisible;
    /**
     * Counts are display strings; hashCode dereferences them and copy$default null-checks them, so
     * none may be null.
     */
    public final String activeFilterCount;
    public final String totalFilterCount;
    public final String unlockedFilterCount;
    public final boolean showUnlockPremiumBanner;
    public final boolean showTrialBanner;
    public final boolean showModal;
    /**
     * Set to -1 by the short constructor; HomeViewModel stores 0 for trials or an R.string id for
     * the expired cases.
     */
    public final int label;
    /**
     * Either event info may be null; a null adds 0 to hashCode.
     */
    public final DialogEventInformation dialogEventInformation;
    public final BannerEventInformation bannerEventInformation;

    /**
     * Fills the counts with fixed strings, all three banner and modal flags with false, label with
     * -1 and both event infos with null.
     */
    public HomeUIState(boolean isSettingsVisible, boolean isUpgradeVisible) {
        this(isSettingsVisible, isUpgradeVisible, "2", "/14", "12", false, false, false, -1, null, null);
    }

    public HomeUIState(
            boolean isSettingsVisible,
            boolean isUpgradeVisible,
            String activeFilterCount,
            String totalFilterCount,
            String unlockedFilterCount,
            boolean showUnlockPremiumBanner,
            boolean showTrialBanner,
            boolean showModal,
            int label,
            DialogEventInformation dialogEventInformation,
            BannerEventInformation bannerEventInformation) {
        this.isSettingsVisible = isSettingsVisible;
        this.isUpgradeVisible = isUpgradeVisible;
        this.activeFilterCount = activeFilterCount;
        this.totalFilterCount = totalFilterCount;
        this.unlockedFilterCount = unlockedFilterCount;
        this.showUnlockPremiumBanner = showUnlockPremiumBanner;
        this.showTrialBanner = showTrialBanner;
        this.showModal = showModal;
        this.label = label;
        this.dialogEventInformation = dialogEventInformation;
        this.bannerEventInformation = bannerEventInformation;
    }

    /**
     * A set mask bit keeps the source's field and a clear bit takes the argument. Bits 1 to 16
     * cover the two visibility flags and the three counts, which have no argument, so a clear bit
     * there gives false or null, and a null count fails the checks below. Example: mask 95
     * (1+2+4+8+16+64) keeps those five fields and showTrialBanner, and takes the premium-banner
     * flag, modal flag, label, dialog info and banner info from the arguments.
     */
    public static HomeUIState copy$default(
            HomeUIState homeUIState,
            boolean showUnlockPremiumBanner,
            boolean showTrialBanner,
            boolean showModal,
            int label,
            DialogEventInformation dialogEventInformation,
            BannerEventInformation bannerEventInformation,
            int mask) {
        boolean settingsVisible = (mask & 1) != 0 ? homeUIState.isSettingsVisible : false;
        boolean upgradeVisible = (mask & 2) != 0 ? homeUIState.isUpgradeVisible : false;
        String activeCount = (mask & 4) != 0 ? homeUIState.activeFilterCount : null;
        String totalCount = (mask & 8) != 0 ? homeUIState.totalFilterCount : null;
        String unlockedCount = (mask & 16) != 0 ? homeUIState.unlockedFilterCount : null;
        boolean unlockPremiumBanner = (mask & 32) != 0 ? homeUIState.showUnlockPremiumBanner : showUnlockPremiumBanner;
        boolean trialBanner = (mask & 64) != 0 ? homeUIState.showTrialBanner : showTrialBanner;
        boolean modal = (mask & 128) != 0 ? homeUIState.showModal : showModal;
        int newLabel = (mask & 256) != 0 ? homeUIState.label : label;
        DialogEventInformation dialogInformation =
                (mask & 512) != 0 ? homeUIState.dialogEventInformation : dialogEventInformation;
        BannerEventInformation bannerInformation =
                (mask & 1024) != 0 ? homeUIState.bannerEventInformation : bannerEventInformation;
        // Only the counts are null-checked; the event infos pass through as given, null included.
        Intrinsics.checkNotNullParameter(activeCount, "activeFilterCount");
        Intrinsics.checkNotNullParameter(totalCount, "totalFilterCount");
        Intrinsics.checkNotNullParameter(unlockedCount, "unlockedFilterCount");
        return new HomeUIState(
                settingsVisible,
                upgradeVisible,
                activeCount,
                totalCount,
                unlockedCount,
                unlockPremiumBanner,
                trialBanner,
                modal,
                newLabel,
                dialogInformation,
                bannerInformation);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomeUIState)) {
            return false;
        }
        HomeUIState homeUIState = (HomeUIState) obj;
        // Compares all eleven fields, with the strings and event infos compared through
        // Intrinsics.areEqual so that two nulls count as equal.
        return this.isSettingsVisible == homeUIState.isSettingsVisible
                && this.isUpgradeVisible == homeUIState.isUpgradeVisible
                && Intrinsics.areEqual(this.activeFilterCount, homeUIState.activeFilterCount)
                && Intrinsics.areEqual(this.totalFilterCount, homeUIState.totalFilterCount)
                && Intrinsics.areEqual(this.unlockedFilterCount, homeUIState.unlockedFilterCount)
                && this.showUnlockPremiumBanner == homeUIState.showUnlockPremiumBanner
                && this.showTrialBanner == homeUIState.showTrialBanner
                && this.showModal == homeUIState.showModal
                && this.label == homeUIState.label
                && Intrinsics.areEqual(this.dialogEventInformation, homeUIState.dialogEventInformation)
                && Intrinsics.areEqual(this.bannerEventInformation, homeUIState.bannerEventInformation);
    }

    @Override
    public final int hashCode() {
        // Follows the 31-multiplier chain in field order, with booleans counting as 1 or 0. For
        // example, settings true and upgrade false start at 1 * 31 + 0 = 31 before the count
        // hashes are added.
        int settingsVisible = this.isSettingsVisible ? 1 : 0;
        boolean upgradeVisible = this.isUpgradeVisible;
        int filterCountsHash =
                (((((settingsVisible * 31) + (upgradeVisible ? 1 : 0)) * 31 + this.activeFilterCount.hashCode()) * 31 + this.totalFilterCount.hashCode()) * 31 + this.unlockedFilterCount.hashCode()) * 31;
        int premiumBannerHash = (filterCountsHash + (this.showUnlockPremiumBanner ? 1 : 0)) * 31;
        int trialBannerHash = (premiumBannerHash + (this.showTrialBanner ? 1 : 0)) * 31;
        // The parentheses keep field order: the showModal step is multiplied by 31 before the
        // label hash is added, as every earlier step was.
        int labelHash =
                (Integer.hashCode(this.label)
                                + (trialBannerHash + (this.showModal ? 1 : 0)) * 31)
                        * 31;
        DialogEventInformation dialogEventInformation = this.dialogEventInformation;
        int dialogHash =
                (labelHash
                                + (dialogEventInformation
                                                == null
                                        ? 0
                                        : dialogEventInformation.hashCode()))
                        * 31;
        BannerEventInformation bannerEventInformation = this.bannerEventInformation;
        return dialogHash
                + (bannerEventInformation == null
                        ? 0
                        : bannerEventInformation.hashCode());
    }

    @Override
    public final String toString() {
        // Lists the fields in declaration order; null event infos print as "null".
        return "HomeUIState(isSettingsVisible="
                + this.isSettingsVisible
                + ", isUpgradeVisible="
                + this.isUpgradeVisible
                + ", activeFilterCount="
                + this.activeFilterCount
                + ", totalFilterCount="
                + this.totalFilterCount
                + ", unlockedFilterCount="
                + this.unlockedFilterCount
                + ", showUnlockPremiumBanner="
                + this.showUnlockPremiumBanner
                + ", showTrialBanner="
                + this.showTrialBanner
                + ", showModal="
                + this.showModal
                + ", label="
                + this.label
                + ", dialogEventInformation="
                + this.dialogEventInformation
                + ", bannerEventInformation="
                + this.bannerEventInformation
                + ")";
    }
}
