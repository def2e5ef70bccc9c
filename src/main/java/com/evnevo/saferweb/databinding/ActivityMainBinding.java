/*
 * Holds the views of the activity_main layout: the nav host's FragmentContainerView and a
 * CustomToolbar under a ConstraintLayout root. Both inflate overloads end in bind, which looks the
 * two views up by id and builds the binding only when both exist. The one-argument form inflates
 * with no parent.
 */
package com.evnevo.saferweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.ui.custom.CustomToolbar;

/**
 * View binding for activity_main: the toolbar and the container of the activity's nav host.
 */
public final class ActivityMainBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final FragmentContainerView navHostFragment;

  public final CustomToolbar textSignUpTitle;

  public ActivityMainBinding(ConstraintLayout rootView, FragmentContainerView navHostFragment,
      CustomToolbar textSignUpTitle) {
    this.rootView = rootView;
    this.navHostFragment = navHostFragment;
    this.textSignUpTitle = textSignUpTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes are not turned into layout params;
    // attachToParent is false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is added by hand rather than by inflate, so root stays the layout's top view and
    // bind searches the right tree.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static ActivityMainBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.navHostFragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.textSignUpTitle;
      CustomToolbar textSignUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSignUpTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, navHostFragment, textSignUpTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
