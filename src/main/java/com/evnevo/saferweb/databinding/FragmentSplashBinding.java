package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for a layout holding a single image.
 */
public final class FragmentSplashBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView image;

  /**
   * The caller supplies the root and the image already looked up, as bind below does.
   */
  public FragmentSplashBinding(ConstraintLayout rootView, ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds fragment_splash. The root must be a ConstraintLayout holding the image.
   */
  public static FragmentSplashBinding bind(View rootView) {
    ImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
    if (image == null) {
      String missingId = rootView.getResources().getResourceName(R.id.image);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FragmentSplashBinding((ConstraintLayout) rootView, image);
  }
}
