/*
 * Binds a loading overlay whose root is a FrameLayout. bind looks up the required children and
 * then builds the binding with the root stored as rootView, container and parentLayout, so all
 * three are the same object. The list screens' bindings call bind on the view their layout
 * includes for the overlay.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.evnevo.saferweb.R;

/**
 * View binding for a loading overlay with a progress indicator.
 */
public final class LoadingBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final CircularProgressIndicator loader;

  public final FrameLayout container;

  /** The root under the name the list screens read. */
  public final FrameLayout parentLayout;

  /**
   * parentLayout always equals rootView, while container is stored as given. bind passes the root
   * for both parameters.
   */
  public LoadingBinding(FrameLayout rootView,
      CircularProgressIndicator loader, FrameLayout container) {
    this.rootView = rootView;
    this.loader = loader;
    this.container = container;
    this.parentLayout = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static LoadingBinding bind(View rootView) {
    int id;
    missingId: {
      // imgTransparentBg must be present for bind to succeed, but it is not kept in the binding.
      id = R.id.imgTransparentBg;
      AppCompatImageView imgTransparentBg = ViewBindings.findChildViewById(rootView, id);
      if (imgTransparentBg == null) {
        break missingId;
      }

      id = R.id.loader;
      CircularProgressIndicator loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with a ClassCastException, and only after both
      // children were found.
      FrameLayout container = (FrameLayout) rootView;

      return new LoadingBinding(container, loader, container);
    }
    // id still holds the last id tried, so the message names the first child that was missing,
    // such as loader when imgTransparentBg was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
