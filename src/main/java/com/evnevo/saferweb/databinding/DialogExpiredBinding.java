/*
 * Builds and holds the views of the dialog_expired layout: the close and subscribe buttons and a
 * heading text under a LinearLayout root. inflate creates the tree and passes the root to bind.
 * bind looks the three views up by id in that order and builds the binding only when all are
 * found.
 */
package com.evnevo.saferweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for dialog_expired: the plan-expired dialog.
 */
public final class DialogExpiredBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final Button btnClose;

  public final Button btnSubscribe;

  public final TextView txtHeading;

  public DialogExpiredBinding(LinearLayout rootView, Button btnClose, Button btnSubscribe,
      TextView txtHeading) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSubscribe = btnSubscribe;
    this.txtHeading = txtHeading;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static DialogExpiredBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached and then calling addView means the root handed to bind is the inflated
    // view, never the parent; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_expired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static DialogExpiredBinding bind(View rootView) {
    int id;
    // On a failed lookup the break jumps past the return with id naming that view; a layout
    // missing both buttons reports btnClose.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.txtHeading;
      TextView txtHeading = ViewBindings.findChildViewById(rootView, id);
      if (txtHeading == null) {
        break missingId;
      }

      return new DialogExpiredBinding((LinearLayout) rootView, btnClose, btnSubscribe, txtHeading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
