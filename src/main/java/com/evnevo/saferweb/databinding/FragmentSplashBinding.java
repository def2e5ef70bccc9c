package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding for a layout holding a single image.
 */
public final class ImageBinding implements layouts.LayoutBinding {
  public final ConstraintLayout rootView;

  public final ImageView image;

  /**
   * This class has no bind method, so the caller supplies the root and the image already looked
   * up.
   */
  public ImageBinding(ConstraintLayout rootView, ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
