/*
 * Looks up the family screen's widgets under a root LinearLayout and keeps them as final fields,
 * so a fragment can reach them without its own findViewById calls. The widgets are three filter
 * rows, two manage-list rows and the default-settings text. bind does each lookup in turn and
 * passes the found views to the constructor in the same order. getRoot hands back the root the
 * fragment attaches, and the fields keep references to those live views.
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
 * View binding for fragment_family: the family filters.
 */
public final class FragmentFamilyBinding implements ViewBinding {
  /**
   * Also what getRoot returns. bind gets it only by casting the view it is given, so the layout's
   * top element must be a LinearLayout.
   */
  public final LinearLayout rootView;

  public final CustomFilter blockChildAbuse;

  public final CustomFilter enableSafeSearch;

  public final CustomFilter enableYoutubeRestrictedMode;

  public final CustomManageListItem manageAppsLayout;

  public final CustomManageListItem manageContentLayout;

  public final TextView textDefaultSettings;

  public FragmentFamilyBinding(LinearLayout rootView, CustomFilter blockChildAbuse,
      CustomFilter enableSafeSearch, CustomFilter enableYoutubeRestrictedMode,
      CustomManageListItem manageAppsLayout, CustomManageListItem manageContentLayout,
      TextView textDefaultSettings) {
    this.rootView = rootView;
    this.blockChildAbuse = blockChildAbuse;
    this.enableSafeSearch = enableSafeSearch;
    this.enableYoutubeRestrictedMode = enableYoutubeRestrictedMode;
    this.manageAppsLayout = manageAppsLayout;
    this.manageContentLayout = manageContentLayout;
    this.textDefaultSettings = textDefaultSettings;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentFamilyBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup. Breaking out of this labelled block therefore leaves id
    // naming the first view not found, while the success path returns from inside and never
    // reaches the code after the block.
    missingId: {
      id = R.id.blockChildAbuse;
      // findChildViewById is generic, so its result is cast to CustomFilter at this assignment. A
      // view that has this id but another class throws ClassCastException here instead of taking
      // the missing-view path.
      CustomFilter blockChildAbuse = ViewBindings.findChildViewById(rootView, id);
      if (blockChildAbuse == null) {
        break missingId;
      }

      id = R.id.enableSafeSearch;
      CustomFilter enableSafeSearch = ViewBindings.findChildViewById(rootView, id);
      if (enableSafeSearch == null) {
        break missingId;
      }

      id = R.id.enableYoutubeRestrictedMode;
      CustomFilter enableYoutubeRestrictedMode = ViewBindings.findChildViewById(rootView, id);
      if (enableYoutubeRestrictedMode == null) {
        break missingId;
      }

      id = R.id.manageAppsLayout;
      CustomManageListItem manageAppsLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageAppsLayout == null) {
        break missingId;
      }

      id = R.id.manageContentLayout;
      CustomManageListItem manageContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageContentLayout == null) {
        break missingId;
      }

      id = R.id.textDefaultSettings;
      TextView textDefaultSettings = ViewBindings.findChildViewById(rootView, id);
      if (textDefaultSettings == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root of the wrong type throws
      // ClassCastException here, not the missing-view exception.
      return new FragmentFamilyBinding((LinearLayout) rootView, blockChildAbuse, enableSafeSearch,
          enableYoutubeRestrictedMode, manageAppsLayout, manageContentLayout, textDefaultSettings);
    }
    // getResourceName turns the int id into its package:type/entry name. For example, if
    // blockChildAbuse is found but enableSafeSearch is not, the message ends in
    // ":id/enableSafeSearch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
