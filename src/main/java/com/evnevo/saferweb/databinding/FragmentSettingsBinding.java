/*
 * Looks up the settings menu's two text entries under a root LinearLayout and keeps them for the
 * fragment. bind finds both and then constructs the binding; if either is missing, it throws a
 * NullPointerException naming that id.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for fragment_settings: the settings menu.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Also what getRoot returns. bind gets it by casting, so the layout's top element must be a
   * LinearLayout.
   */
  public final LinearLayout rootView;

  public final TextView textAccount;

  public final TextView textGeneral;

  public FragmentSettingsBinding(LinearLayout rootView, TextView textAccount,
      TextView textGeneral) {
    this.rootView = rootView;
    this.textAccount = textAccount;
    this.textGeneral = textGeneral;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentSettingsBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing entry. If textAccount
    // is absent, textGeneral is never looked up.
    missingId: {
      id = R.id.textAccount;
      TextView textAccount = ViewBindings.findChildViewById(rootView, id);
      if (textAccount == null) {
        break missingId;
      }

      id = R.id.textGeneral;
      TextView textGeneral = ViewBindings.findChildViewById(rootView, id);
      if (textGeneral == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after both entries are found.
      return new FragmentSettingsBinding((LinearLayout) rootView, textAccount, textGeneral);
    }
    // getResourceName yields the package:type/entry name. For example, a missing textGeneral gives
    // a message ending in ":id/textGeneral".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
