/*
 * Looks up the status tab's widgets under a root NestedScrollView and keeps them as final fields
 * for the fragment that shows them. The widgets include the upgrade and trial controls, the
 * family, privacy, security and settings sections, their status icons, the on/off switch and
 * labels, and the filter counters. bind finds every child in field order and hands them to the
 * constructor, which also stores three widgets a second time under other names. A caller built
 * this way can read or change one view through either of its names and affect the same widget.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.ui.custom.PremiumBannerView;

/**
 * View binding for fragment_home: the status tab.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Also what getRoot returns. bind obtains it by casting the view it is given, so the layout's
   * top element must be a NestedScrollView.
   */
  public final NestedScrollView rootView;

  public final Button btnUpgrade;

  public final ImageView buttonCloseTrial;

  public final ConstraintLayout constraintLayoutFamily;

  public final ConstraintLayout constraintLayoutPrivacy;

  public final ConstraintLayout constraintLayoutSecurity;

  public final ConstraintLayout constraintLayoutSettings;

  public final ConstraintLayout constraintLayoutUpgrade;

  /**
   * Typed as the custom PremiumBannerView, so the view with this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  public final PremiumBannerView constraintPremiumBanner;

  public final ConstraintLayout constraintTrial;

  public final ImageView imageStatusFamily;

  public final ImageView imageStatusPrivacy;

  public final ImageView imageStatusSecurity;

  /**
   * Aliased below as toggleSwitch. Listeners or checked state set through either name act on this
   * one switch.
   */
  public final SwitchCompat switchCompat;

  public final TextView textBlockedAppsCount;

  public final TextView textOff;

  public final TextView textOn;

  public final TextView textTrialDescription;

  public final TextView tvAvailableFiltersCount;

  public final TextView tvTotalFiltersCount;

  public final TextView tvUnlockMoreFilters;

  /** The same views under the names HomeStateCollector and CheckChangeDispatcher reads. */
  public final SwitchCompat toggleSwitch;

  /**
   * Holds the same TextView as textOff, not a copy, so text or visibility changed through one name
   * shows through the other.
   */
  public final TextView statusOffView;

  /**
   * Holds the same TextView as textOn, assigned from the same constructor argument.
   */
  public final TextView statusOnView;

  public FragmentHomeBinding(NestedScrollView rootView, Button btnUpgrade,
      ImageView buttonCloseTrial, ConstraintLayout constraintLayoutFamily,
      ConstraintLayout constraintLayoutPrivacy, ConstraintLayout constraintLayoutSecurity,
      ConstraintLayout constraintLayoutSettings, ConstraintLayout constraintLayoutUpgrade,
      PremiumBannerView constraintPremiumBanner, ConstraintLayout constraintTrial,
      ImageView imageStatusFamily, ImageView imageStatusPrivacy, ImageView imageStatusSecurity,
      SwitchCompat switchCompat, TextView textBlockedAppsCount, TextView textOff, TextView textOn,
      TextView textTrialDescription, TextView tvAvailableFiltersCount, TextView tvTotalFiltersCount,
      TextView tvUnlockMoreFilters) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.buttonCloseTrial = buttonCloseTrial;
    this.constraintLayoutFamily = constraintLayoutFamily;
    this.constraintLayoutPrivacy = constraintLayoutPrivacy;
    this.constraintLayoutSecurity = constraintLayoutSecurity;
    this.constraintLayoutSettings = constraintLayoutSettings;
    this.constraintLayoutUpgrade = constraintLayoutUpgrade;
    this.constraintPremiumBanner = constraintPremiumBanner;
    this.constraintTrial = constraintTrial;
    this.imageStatusFamily = imageStatusFamily;
    this.imageStatusPrivacy = imageStatusPrivacy;
    this.imageStatusSecurity = imageStatusSecurity;
    this.switchCompat = switchCompat;
    this.textBlockedAppsCount = textBlockedAppsCount;
    this.textOff = textOff;
    this.textOn = textOn;
    this.textTrialDescription = textTrialDescription;
    this.tvAvailableFiltersCount = tvAvailableFiltersCount;
    this.tvTotalFiltersCount = tvTotalFiltersCount;
    this.tvUnlockMoreFilters = tvUnlockMoreFilters;
    // These three assignments reuse the constructor's own arguments, so each alias and its
    // original field point to one widget. Adding a new alias needs only a field and a line here,
    // with no extra lookup in bind.
    this.toggleSwitch = switchCompat;
    this.statusOffView = textOff;
    this.statusOnView = textOn;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentHomeBinding bind(View rootView) {
    int id;
    // id is updated before each of the twenty lookups, so a break out of this block leaves it
    // naming the first absent view. Views checked later are never looked up once one is missing.
    missingId: {
      id = R.id.btnUpgrade;
      // The generic lookup casts to Button at this assignment. A view with the right id but
      // another class fails with ClassCastException, not through the missing-id path.
      Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.buttonCloseTrial;
      ImageView buttonCloseTrial = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseTrial == null) {
        break missingId;
      }

      id = R.id.constraintLayoutFamily;
      ConstraintLayout constraintLayoutFamily = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutFamily == null) {
        break missingId;
      }

      id = R.id.constraintLayoutPrivacy;
      ConstraintLayout constraintLayoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutPrivacy == null) {
        break missingId;
      }

      id = R.id.constraintLayoutSecurity;
      ConstraintLayout constraintLayoutSecurity = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutSecurity == null) {
        break missingId;
      }

      id = R.id.constraintLayoutSettings;
      ConstraintLayout constraintLayoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutSettings == null) {
        break missingId;
      }

      id = R.id.constraintLayoutUpgrade;
      ConstraintLayout constraintLayoutUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutUpgrade == null) {
        break missingId;
      }

      id = R.id.constraintPremiumBanner;
      PremiumBannerView constraintPremiumBanner = ViewBindings.findChildViewById(rootView, id);
      if (constraintPremiumBanner == null) {
        break missingId;
      }

      id = R.id.constraintTrial;
      ConstraintLayout constraintTrial = ViewBindings.findChildViewById(rootView, id);
      if (constraintTrial == null) {
        break missingId;
      }

      id = R.id.imageStatusFamily;
      ImageView imageStatusFamily = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusFamily == null) {
        break missingId;
      }

      id = R.id.imageStatusPrivacy;
      ImageView imageStatusPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusPrivacy == null) {
        break missingId;
      }

      id = R.id.imageStatusSecurity;
      ImageView imageStatusSecurity = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusSecurity == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      // The lookup uses the switchCompat id; toggleSwitch has no id of its own and exists only as
      // an alias set in the constructor.
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      id = R.id.textBlockedAppsCount;
      TextView textBlockedAppsCount = ViewBindings.findChildViewById(rootView, id);
      if (textBlockedAppsCount == null) {
        break missingId;
      }

      id = R.id.textOff;
      TextView textOff = ViewBindings.findChildViewById(rootView, id);
      if (textOff == null) {
        break missingId;
      }

      id = R.id.textOn;
      TextView textOn = ViewBindings.findChildViewById(rootView, id);
      if (textOn == null) {
        break missingId;
      }

      id = R.id.textTrialDescription;
      TextView textTrialDescription = ViewBindings.findChildViewById(rootView, id);
      if (textTrialDescription == null) {
        break missingId;
      }

      id = R.id.tvAvailableFiltersCount;
      TextView tvAvailableFiltersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableFiltersCount == null) {
        break missingId;
      }

      id = R.id.tvTotalFiltersCount;
      TextView tvTotalFiltersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalFiltersCount == null) {
        break missingId;
      }

      id = R.id.tvUnlockMoreFilters;
      TextView tvUnlockMoreFilters = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockMoreFilters == null) {
        break missingId;
      }

      // Arguments are positional and follow the constructor's order, which matches the lookup
      // order here. Reordering either one without the other would assign views to the wrong
      // fields, and the compiler catches that only when the types differ. The cast to
      // NestedScrollView happens only after all lookups succeed.
      return new FragmentHomeBinding((NestedScrollView) rootView, btnUpgrade, buttonCloseTrial,
          constraintLayoutFamily, constraintLayoutPrivacy, constraintLayoutSecurity,
          constraintLayoutSettings, constraintLayoutUpgrade, constraintPremiumBanner,
          constraintTrial, imageStatusFamily, imageStatusPrivacy, imageStatusSecurity, switchCompat,
          textBlockedAppsCount, textOff, textOn, textTrialDescription, tvAvailableFiltersCount,
          tvTotalFiltersCount, tvUnlockMoreFilters);
    }
    // getResourceName maps the failing id to its package:type/entry name. For example, if only
    // tvUnlockMoreFilters is absent, all earlier views are found and the message ends in
    // ":id/tvUnlockMoreFilters".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
