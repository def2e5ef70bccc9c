package com.evnevo.saferweb.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.LoadingBinding;
import com.evnevo.saferweb.R;

/**
 * View binding for a list with a loading overlay.
 */
public final class FragmentPrivacyListBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final LoadingBinding loadingLayout;

  /** The same overlay under its include id, as PrivacyListFragment reads it. */
  public final LoadingBinding incBlockLoadingLayout;

  public final RecyclerView list;

  /**
   * Callers pass views they have already looked up, including a bound loading overlay, as bind
   * below does.
   */
  public FragmentPrivacyListBinding(ConstraintLayout rootView, LoadingBinding loadingLayout,
      RecyclerView list) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.incBlockLoadingLayout = loadingLayout;
    this.list = list;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds fragment_privacy_list: the loading overlay included as incBlockLoadingLayout and the
   * list. The first missing view is named in the exception.
   */
  public static FragmentPrivacyListBinding bind(View rootView) {
    int id = R.id.incBlockLoadingLayout;
    View incBlockLoadingLayout = ViewBindings.findChildViewById(rootView, id);
    if (incBlockLoadingLayout != null) {
      LoadingBinding loadingLayout = LoadingBinding.bind(incBlockLoadingLayout);
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list != null) {
        return new FragmentPrivacyListBinding((ConstraintLayout) rootView, loadingLayout, list);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
