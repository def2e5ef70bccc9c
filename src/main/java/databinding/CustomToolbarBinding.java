package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for custom_toolbar, a merge layout: CustomToolbar is both the root and the
 * toolbar, and looks the views up itself.
 */
public final class CustomToolbarBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout toolbar;

  public final ImageView imageBack;

  public final ImageView imageLeftMenu;

  public final ImageView imageTitle;

  public final TextView textTitle;

  /** imageLeftMenu under the name HostFragment anchors its menu to. */
  public final ImageView imageMenu;

  public CustomToolbarBinding(ConstraintLayout rootView, ConstraintLayout toolbar,
      ImageView imageBack, ImageView imageLeftMenu, ImageView imageTitle, TextView textTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.imageBack = imageBack;
    this.imageLeftMenu = imageLeftMenu;
    this.imageTitle = imageTitle;
    this.textTitle = textTitle;
    this.imageMenu = imageLeftMenu;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
