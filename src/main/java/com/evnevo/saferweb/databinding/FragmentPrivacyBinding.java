/*
 * Looks up the privacy screen's four filter rows, one manage-list row and the default-settings
 * text under a root LinearLayout and keeps them as final fields. bind finds them in field order
 * and passes them to the constructor, and getRoot hands the root back to the fragment. A missing
 * child stops binding at that child with a NullPointerException naming its id.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.ui.custom.CustomFilter;
import com.evnevo.saferweb.ui.custom.CustomManageListItem;

/**
 * View binding for fragment_privacy: the privacy filters.
 */
public final class FragmentPrivacyBinding implements ViewBinding {
  /**
   * Also what getRoot returns. bind obtains it by casting the view it is given, so the layout's
   * top element must be a LinearLayout.
   */
  public final LinearLayout rootView;

  public final CustomFilter blockAds;

  public final CustomFilter blockAdvanceAds;

  public final CustomFilter blockAffiliate;

  public final CustomFilter blockTrackers;

  public final CustomManageListItem manageLayout;

  public final TextView textDefaultSettings;

  public FragmentPrivacyBinding(LinearLayout rootView, CustomFilter blockAds,
      CustomFilter blockAdvanceAds, CustomFilter blockAffiliate, CustomFilter blockTrackers,
      CustomManageListItem manageLayout, TextView textDefaultSettings) {
    this.rootView = rootView;
    this.blockAds = blockAds;
    this.blockAdvanceAds = blockAdvanceAds;
    this.blockAffiliate = blockAffiliate;
    this.blockTrackers = blockTrackers;
    this.manageLayout = manageLayout;
    this.textDefaultSettings = textDefaultSettings;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentPrivacyBinding bind(View rootView) {
    int id;
    // Each step assigns id before its lookup. A break leaves id naming the first missing view, and
    // later views are skipped.
    missingId: {
      id = R.id.blockAds;
      // The generic lookup casts to CustomFilter at this assignment. A view with this id but
      // another class throws ClassCastException instead of the missing-view exception.
      CustomFilter blockAds = ViewBindings.findChildViewById(rootView, id);
      if (blockAds == null) {
        break missingId;
      }

      id = R.id.blockAdvanceAds;
      CustomFilter blockAdvanceAds = ViewBindings.findChildViewById(rootView, id);
      if (blockAdvanceAds == null) {
        break missingId;
      }

      id = R.id.blockAffiliate;
      CustomFilter blockAffiliate = ViewBindings.findChildViewById(rootView, id);
      if (blockAffiliate == null) {
        break missingId;
      }

      id = R.id.blockTrackers;
      CustomFilter blockTrackers = ViewBindings.findChildViewById(rootView, id);
      if (blockTrackers == null) {
        break missingId;
      }

      id = R.id.manageLayout;
      CustomManageListItem manageLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageLayout == null) {
        break missingId;
      }

      id = R.id.textDefaultSettings;
      TextView textDefaultSettings = ViewBindings.findChildViewById(rootView, id);
      if (textDefaultSettings == null) {
        break missingId;
      }

      // Reached only when all six children are found. The arguments follow the constructor's
      // positional order, and the cast to LinearLayout fails here if the root has another type.
      return new FragmentPrivacyBinding((LinearLayout) rootView, blockAds, blockAdvanceAds,
          blockAffiliate, blockTrackers, manageLayout, textDefaultSettings);
    }
    // getResourceName gives the package:type/entry name of the id left by the break. For example,
    // if blockTrackers is absent, the message ends in ":id/blockTrackers".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
