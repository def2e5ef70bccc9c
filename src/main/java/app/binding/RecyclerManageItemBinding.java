package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding for recycler_manage_item: an icon, a title and a switch. The views are looked up
 * by ManageItemBinder (ids image, text and toggle).
 */
public final class RecyclerManageItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView icon;

  public final TextView title;

  public final SwitchMaterial toggle;

  public RecyclerManageItemBinding(ConstraintLayout rootView, ImageView icon, TextView title,
      SwitchMaterial toggle) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.toggle = toggle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
