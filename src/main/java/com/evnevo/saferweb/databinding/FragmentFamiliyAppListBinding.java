/*
 * Binds a titled list screen. bind finds the included loading overlay, a RecyclerView and two text
 * views under a ConstraintLayout root. It binds the overlay through LoadingBinding.bind as soon as
 * the include is found. Two fields take names that differ from their source ids: title comes from
 * textTitle and description from textDescription.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.LoadingBinding;

import com.evnevo.saferweb.R;

/**
 * View binding for a titled list screen with a loading overlay.
 */
public final class FragmentFamiliyAppListBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final LoadingBinding loadingLayout;

  public final RecyclerView list;

  public final TextView description;

  public final TextView title;

  public FragmentFamiliyAppListBinding(ConstraintLayout rootView, LoadingBinding loadingLayout,
      RecyclerView list, TextView description, TextView title) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.list = list;
    this.description = description;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentFamiliyAppListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.incBlockLoadingLayout;
      View incBlockLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (incBlockLoadingLayout == null) {
        break missingId;
      }
      // The overlay is bound before list is looked up. An overlay missing imgTransparentBg or
      // loader therefore throws from LoadingBinding.bind, even when later views are missing too.
      LoadingBinding loadingLayout = LoadingBinding.bind(incBlockLoadingLayout);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The field description is read from textDescription, so a change to that layout id has to
      // be made here.
      id = R.id.textDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root throws a ClassCastException after
      // every lookup has passed.
      return new FragmentFamiliyAppListBinding((ConstraintLayout) rootView, loadingLayout, list, description,
          title);
    }
    // id names whichever of incBlockLoadingLayout, list, textDescription or textTitle was first
    // found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
