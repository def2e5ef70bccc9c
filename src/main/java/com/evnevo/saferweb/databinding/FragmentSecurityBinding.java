/*
 * Looks up the security screen's four filter rows and default-settings text under a root
 * LinearLayout and keeps them as final fields for the fragment. bind finds each child in field
 * order and passes them to the constructor, and getRoot returns the root. A missing child stops
 * binding with a NullPointerException naming its id.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.ui.custom.CustomFilter;

/**
 * View binding for fragment_security: the security filters.
 */
public final class FragmentSecurityBinding implements ViewBinding {
  /**
   * Also what getRoot returns. bind gets it by casting the view it is given, so the layout's top
   * element must be a LinearLayout.
   */
  public final LinearLayout rootView;

  public final CustomFilter analysisProtection;

  public final CustomFilter cryptojackingProtection;

  public final CustomFilter googleSafeBrowsing;

  public final CustomFilter smartIntelligence;

  public final TextView textDefaultSettings;

  public FragmentSecurityBinding(LinearLayout rootView, CustomFilter analysisProtection,
      CustomFilter cryptojackingProtection, CustomFilter googleSafeBrowsing,
      CustomFilter smartIntelligence, TextView textDefaultSettings) {
    this.rootView = rootView;
    this.analysisProtection = analysisProtection;
    this.cryptojackingProtection = cryptojackingProtection;
    this.googleSafeBrowsing = googleSafeBrowsing;
    this.smartIntelligence = smartIntelligence;
    this.textDefaultSettings = textDefaultSettings;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentSecurityBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so leaving this block by break keeps the id of the first view
    // not found. Only the success path returns from inside the block.
    missingId: {
      id = R.id.analysisProtection;
      // The result is cast to CustomFilter at this assignment. A view of another class under this
      // id throws ClassCastException rather than breaking out.
      CustomFilter analysisProtection = ViewBindings.findChildViewById(rootView, id);
      if (analysisProtection == null) {
        break missingId;
      }

      id = R.id.cryptojackingProtection;
      CustomFilter cryptojackingProtection = ViewBindings.findChildViewById(rootView, id);
      if (cryptojackingProtection == null) {
        break missingId;
      }

      id = R.id.googleSafeBrowsing;
      CustomFilter googleSafeBrowsing = ViewBindings.findChildViewById(rootView, id);
      if (googleSafeBrowsing == null) {
        break missingId;
      }

      id = R.id.smartIntelligence;
      CustomFilter smartIntelligence = ViewBindings.findChildViewById(rootView, id);
      if (smartIntelligence == null) {
        break missingId;
      }

      id = R.id.textDefaultSettings;
      TextView textDefaultSettings = ViewBindings.findChildViewById(rootView, id);
      if (textDefaultSettings == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed, so the LinearLayout cast is the last check bind
      // makes.
      return new FragmentSecurityBinding((LinearLayout) rootView, analysisProtection,
          cryptojackingProtection, googleSafeBrowsing, smartIntelligence, textDefaultSettings);
    }
    // getResourceName turns the int id into package:type/entry. For example, if googleSafeBrowsing
    // is missing, the message ends in ":id/googleSafeBrowsing".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
